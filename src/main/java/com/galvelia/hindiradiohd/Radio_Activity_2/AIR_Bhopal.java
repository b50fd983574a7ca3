package com.galvelia.hindiradiohd.Radio_Activity_2;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_2.AIR_Bhopal_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class AIR_Bhopal extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new AIR_Bhopal_Fragment();
    }
}
