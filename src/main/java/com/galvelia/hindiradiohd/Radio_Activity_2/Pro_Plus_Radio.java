package com.galvelia.hindiradiohd.Radio_Activity_2;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_2.Pro_Plus_Radio_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Pro_Plus_Radio extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Pro_Plus_Radio_Fragment();
    }
}
