package com.galvelia.hindiradiohd.Radio_Activity_1;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_1.Desi_Networks_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Desi_Networks extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Desi_Networks_Fragment();
    }
}
