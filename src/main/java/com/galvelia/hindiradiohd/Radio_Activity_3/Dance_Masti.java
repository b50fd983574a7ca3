package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_3.Dance_Masti_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Dance_Masti extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Dance_Masti_Fragment();
    }
}
