package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_3.Aaj_Tak_Radio_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Aaj_Tak_Radio extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Aaj_Tak_Radio_Fragment();
    }
}
