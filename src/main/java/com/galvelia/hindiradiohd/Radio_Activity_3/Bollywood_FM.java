package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_3.Bollywood_FM_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Bollywood_FM extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Bollywood_FM_Fragment();
    }
}
