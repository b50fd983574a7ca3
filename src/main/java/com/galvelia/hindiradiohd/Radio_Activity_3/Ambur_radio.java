package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_3.Ambur_radio_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Ambur_radio extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Ambur_radio_Fragment();
    }
}
