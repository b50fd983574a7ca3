package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_3.Sangeet_Mala_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Sangeet_Mala extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Sangeet_Mala_Fragment();
    }
}
