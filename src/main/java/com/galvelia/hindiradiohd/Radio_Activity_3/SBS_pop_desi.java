/*
 * Inherits AIR_News unchanged except newStationFragment, which returns a fresh
 * SBS_pop_desi_Fragment on every call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_3.SBS_pop_desi_Fragment;

public class SBS_pop_desi extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new SBS_pop_desi_Fragment();
    }
}
