package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_3.Bollywood_Gaane_Purane_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Bollywood_Gaane_Purane extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Bollywood_Gaane_Purane_Fragment();
    }
}
