/*
 * Inherits AIR_News unchanged except newStationFragment, which builds a new Bolly_Beatz_Fragment
 * each time it is called.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Bolly_Beatz_Fragment;

public class Bolly_Beatz extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Bolly_Beatz_Fragment();
    }
}
