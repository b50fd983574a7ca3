package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_3.SBS_pop_desi_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class SBS_pop_desi extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new SBS_pop_desi_Fragment();
    }
}
