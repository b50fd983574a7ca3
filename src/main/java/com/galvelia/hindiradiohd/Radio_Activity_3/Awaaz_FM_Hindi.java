/*
 * Keeps everything from AIR_News and overrides only newStationFragment, returning a new
 * Awaaz_FM_Hindi_Fragment on each call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Awaaz_FM_Hindi_Fragment;

public class Awaaz_FM_Hindi extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Awaaz_FM_Hindi_Fragment();
    }
}
