package com.galvelia.hindiradiohd.Radio_Activity_2;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_2.Sound_Asia_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Sound_Asia extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Sound_Asia_Fragment();
    }
}
