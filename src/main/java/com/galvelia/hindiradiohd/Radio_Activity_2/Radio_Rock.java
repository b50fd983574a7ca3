package com.galvelia.hindiradiohd.Radio_Activity_2;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_Rock_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Radio_Rock extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Radio_Rock_Fragment();
    }
}
