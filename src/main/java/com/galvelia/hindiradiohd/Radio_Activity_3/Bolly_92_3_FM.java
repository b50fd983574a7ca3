package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_3.Bolly_92_3_FM_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Bolly_92_3_FM extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Bolly_92_3_FM_Fragment();
    }
}
