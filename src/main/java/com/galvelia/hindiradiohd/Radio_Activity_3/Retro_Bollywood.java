/*
 * Keeps everything from AIR_News and overrides only newStationFragment, returning a new
 * Retro_Bollywood_Fragment on each call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Retro_Bollywood_Fragment;

public class Retro_Bollywood extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Retro_Bollywood_Fragment();
    }
}
