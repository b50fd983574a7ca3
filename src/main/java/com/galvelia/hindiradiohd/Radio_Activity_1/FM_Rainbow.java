package com.galvelia.hindiradiohd.Radio_Activity_1;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_1.FM_Rainbow_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class FM_Rainbow extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new FM_Rainbow_Fragment();
    }
}
