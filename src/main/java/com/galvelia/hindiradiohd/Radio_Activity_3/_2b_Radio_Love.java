/*
 * Keeps everything from AIR_News and overrides only newStationFragment, returning a new
 * _2b_Radio_Love_Fragment on each call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_3._2b_Radio_Love_Fragment;

public class _2b_Radio_Love extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new _2b_Radio_Love_Fragment();
    }
}
