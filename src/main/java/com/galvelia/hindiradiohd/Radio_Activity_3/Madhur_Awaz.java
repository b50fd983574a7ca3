package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_3.Madhur_Awaz_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Madhur_Awaz extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Madhur_Awaz_Fragment();
    }
}
