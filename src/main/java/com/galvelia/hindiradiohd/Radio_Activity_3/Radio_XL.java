package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_3.Radio_XL_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Radio_XL extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Radio_XL_Fragment();
    }
}
