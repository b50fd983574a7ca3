package com.galvelia.hindiradiohd.Radio_Activity_2;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_2.Cricket_Hindi_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Cricket_Hindi extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Cricket_Hindi_Fragment();
    }
}
