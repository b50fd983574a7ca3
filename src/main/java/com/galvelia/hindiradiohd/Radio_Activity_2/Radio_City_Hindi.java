package com.galvelia.hindiradiohd.Radio_Activity_2;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_City_Hindi_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Radio_City_Hindi extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Radio_City_Hindi_Fragment();
    }
}
