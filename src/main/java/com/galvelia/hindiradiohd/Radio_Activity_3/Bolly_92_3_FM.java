/*
 * Keeps everything from AIR_News and overrides only newStationFragment, returning a new
 * Bolly_92_3_FM_Fragment on each call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Bolly_92_3_FM_Fragment;

public class Bolly_92_3_FM extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Bolly_92_3_FM_Fragment();
    }
}
