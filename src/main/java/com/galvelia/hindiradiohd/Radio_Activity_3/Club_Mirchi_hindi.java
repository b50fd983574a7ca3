/*
 * Keeps everything from AIR_News and overrides only newStationFragment, returning a new
 * Club_Mirchi_hindi_Fragment on each call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Club_Mirchi_hindi_Fragment;

public class Club_Mirchi_hindi extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Club_Mirchi_hindi_Fragment();
    }
}
