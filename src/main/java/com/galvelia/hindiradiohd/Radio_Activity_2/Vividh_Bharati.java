package com.galvelia.hindiradiohd.Radio_Activity_2;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_2.Vividh_Bharati_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Vividh_Bharati extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Vividh_Bharati_Fragment();
    }
}
