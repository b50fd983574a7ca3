package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_3.Club_Mirchi_hindi_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class Club_Mirchi_hindi extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new Club_Mirchi_hindi_Fragment();
    }
}
