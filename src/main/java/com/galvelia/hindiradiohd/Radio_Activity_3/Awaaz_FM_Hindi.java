package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_3.Awaaz_FM_Hindi_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Awaaz_FM_Hindi extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Awaaz_FM_Hindi_Fragment();
    }
}
