package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_3.Sada_Bahar_Music_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Sada_Bahar_Music extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Sada_Bahar_Music_Fragment();
    }
}
