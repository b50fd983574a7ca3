package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_3.Radiocity_ISHQ_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Radiocity_ISHQ extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Radiocity_ISHQ_Fragment();
    }
}
