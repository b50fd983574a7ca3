package com.galvelia.hindiradiohd.Radio_Activity_1;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Fiji_2_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Radio_Fiji_2 extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Radio_Fiji_2_Fragment();
    }
}
