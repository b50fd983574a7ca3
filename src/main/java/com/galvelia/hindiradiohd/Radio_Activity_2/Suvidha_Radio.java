package com.galvelia.hindiradiohd.Radio_Activity_2;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_2.Suvidha_Radio_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Suvidha_Radio extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Suvidha_Radio_Fragment();
    }
}
