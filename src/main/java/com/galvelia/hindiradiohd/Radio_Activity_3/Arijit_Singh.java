/*
 * Inherits AIR_News unchanged except newStationFragment, which builds a new Arijit_Singh_Fragment
 * each time it is called.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Arijit_Singh_Fragment;

public class Arijit_Singh extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Arijit_Singh_Fragment();
    }
}
