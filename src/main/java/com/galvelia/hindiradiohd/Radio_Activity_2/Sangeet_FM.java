/*
 * Inherits AIR_News unchanged except newStationFragment, which builds a new Sangeet_FM_Fragment
 * each time it is called.
 */
package com.galvelia.hindiradiohd.Radio_Activity_2;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Sangeet_FM_Fragment;

public class Sangeet_FM extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Sangeet_FM_Fragment();
    }
}
