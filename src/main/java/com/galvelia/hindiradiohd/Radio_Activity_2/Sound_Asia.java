/*
 * Keeps everything from AIR_News and overrides only newStationFragment, returning a new
 * Sound_Asia_Fragment on each call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_2;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Sound_Asia_Fragment;

public class Sound_Asia extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Sound_Asia_Fragment();
    }
}
