package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_3.Arijit_Singh_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Arijit_Singh extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Arijit_Singh_Fragment();
    }
}
