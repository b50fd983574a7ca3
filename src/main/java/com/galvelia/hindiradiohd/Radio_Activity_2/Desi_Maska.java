package com.galvelia.hindiradiohd.Radio_Activity_2;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_2.Desi_Maska_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Desi_Maska extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Desi_Maska_Fragment();
    }
}
