package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_3.BW_classics_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class BW_classics extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new BW_classics_Fragment();
    }
}
