package com.galvelia.hindiradiohd.Radio_Activity_1;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_1.AIR_Jaipur_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class AIR_Jaipur extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new AIR_Jaipur_Fragment();
    }
}
