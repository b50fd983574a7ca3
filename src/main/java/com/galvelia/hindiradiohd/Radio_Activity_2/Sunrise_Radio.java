/*
 * Keeps everything from AIR_News and overrides only newStationFragment, returning a new
 * Sunrise_Radio_Fragment on each call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_2;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Sunrise_Radio_Fragment;

public class Sunrise_Radio extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Sunrise_Radio_Fragment();
    }
}
