/*
 * Inherits AIR_News unchanged except newStationFragment, which builds a new Sangeet_Mala_Fragment
 * each time it is called.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Sangeet_Mala_Fragment;

public class Sangeet_Mala extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Sangeet_Mala_Fragment();
    }
}
