package com.galvelia.hindiradiohd.Radio_Activity_1;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_1.Hid_Radio_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Hid_Radio extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Hid_Radio_Fragment();
    }
}
