/*
 * Keeps everything from AIR_News and overrides only newStationFragment, returning a new
 * _2B_Radio_Retro_Fragment on each call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_3._2B_Radio_Retro_Fragment;

public class _2B_Radio_Retro extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new _2B_Radio_Retro_Fragment();
    }
}
