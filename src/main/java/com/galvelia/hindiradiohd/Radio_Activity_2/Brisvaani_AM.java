package com.galvelia.hindiradiohd.Radio_Activity_2;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_2.Brisvaani_AM_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Brisvaani_AM extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Brisvaani_AM_Fragment();
    }
}
