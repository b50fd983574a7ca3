package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_3.FNF_FM_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class FNF_FM extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new FNF_FM_Fragment();
    }
}
