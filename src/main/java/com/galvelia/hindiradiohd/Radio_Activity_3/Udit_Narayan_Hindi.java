package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_3.Udit_Narayan_Hindi_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Udit_Narayan_Hindi extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Udit_Narayan_Hindi_Fragment();
    }
}
