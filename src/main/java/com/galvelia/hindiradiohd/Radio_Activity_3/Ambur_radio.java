/*
 * Inherits AIR_News unchanged except newStationFragment, which returns a fresh
 * Ambur_radio_Fragment on every call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Ambur_radio_Fragment;

public class Ambur_radio extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Ambur_radio_Fragment();
    }
}
