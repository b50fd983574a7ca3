package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_3.Evergreen_Bollywood_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Evergreen_Bollywood extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Evergreen_Bollywood_Fragment();
    }
}
