package com.galvelia.hindiradiohd.Radio_Activity_2;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_2.Sangeet_FM_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Sangeet_FM extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Sangeet_FM_Fragment();
    }
}
