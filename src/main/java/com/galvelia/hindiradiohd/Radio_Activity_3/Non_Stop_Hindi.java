package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_3.Non_Stop_Hindi_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Non_Stop_Hindi extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Non_Stop_Hindi_Fragment();
    }
}
