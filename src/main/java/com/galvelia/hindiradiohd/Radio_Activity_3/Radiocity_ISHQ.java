/*
 * Keeps everything from AIR_News and overrides only newStationFragment, returning a new
 * Radiocity_ISHQ_Fragment on each call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Radiocity_ISHQ_Fragment;

public class Radiocity_ISHQ extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Radiocity_ISHQ_Fragment();
    }
}
