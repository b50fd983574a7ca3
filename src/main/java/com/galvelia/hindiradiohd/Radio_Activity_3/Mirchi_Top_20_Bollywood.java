/*
 * Keeps everything from AIR_News and overrides only newStationFragment, returning a new
 * Mirchi_Top_20_Bollywood_Fragment on each call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Mirchi_Top_20_Bollywood_Fragment;

public class Mirchi_Top_20_Bollywood extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Mirchi_Top_20_Bollywood_Fragment();
    }
}
