package com.galvelia.hindiradiohd.Radio_Activity_2;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_2.Indian_Link_radio_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Indian_Link_radio extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Indian_Link_radio_Fragment();
    }
}
