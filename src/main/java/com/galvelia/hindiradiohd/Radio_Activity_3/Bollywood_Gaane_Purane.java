/*
 * Keeps everything from AIR_News and overrides only newStationFragment, returning a new
 * Bollywood_Gaane_Purane_Fragment on each call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Bollywood_Gaane_Purane_Fragment;

public class Bollywood_Gaane_Purane extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Bollywood_Gaane_Purane_Fragment();
    }
}
