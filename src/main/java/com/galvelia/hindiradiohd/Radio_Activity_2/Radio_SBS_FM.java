package com.galvelia.hindiradiohd.Radio_Activity_2;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_SBS_FM_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Radio_SBS_FM extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Radio_SBS_FM_Fragment();
    }
}
