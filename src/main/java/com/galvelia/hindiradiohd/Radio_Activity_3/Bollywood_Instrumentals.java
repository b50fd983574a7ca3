/*
 * Keeps everything from AIR_News and overrides only newStationFragment, returning a new
 * Bollywood_Instrumentals_Fragment on each call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Bollywood_Instrumentals_Fragment;

public class Bollywood_Instrumentals extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Bollywood_Instrumentals_Fragment();
    }
}
