package com.galvelia.hindiradiohd.Radio_Activity_1;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_1.Shreya_Ghosal_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Shreya_Ghosal extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Shreya_Ghosal_Fragment();
    }
}
