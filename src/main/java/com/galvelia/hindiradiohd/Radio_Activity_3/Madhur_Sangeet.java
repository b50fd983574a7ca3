package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_3.Madhur_Sangeet_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Madhur_Sangeet extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Madhur_Sangeet_Fragment();
    }
}
