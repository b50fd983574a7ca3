package com.galvelia.hindiradiohd.Radio_Activity_2;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_2.Lata_Mangeshkar_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Lata_Mangeshkar extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Lata_Mangeshkar_Fragment();
    }
}
