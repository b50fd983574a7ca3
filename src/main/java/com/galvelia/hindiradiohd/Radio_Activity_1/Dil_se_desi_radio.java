package com.galvelia.hindiradiohd.Radio_Activity_1;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_1.Dil_se_desi_radio_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Dil_se_desi_radio extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Dil_se_desi_radio_Fragment();
    }
}
