package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_3.Bollywood_Instrumentals_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Bollywood_Instrumentals extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Bollywood_Instrumentals_Fragment();
    }
}
