/*
 * Keeps everything from AIR_News and overrides only newStationFragment, returning a new
 * Non_Stop_Hindi_Fragment on each call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Non_Stop_Hindi_Fragment;

public class Non_Stop_Hindi extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Non_Stop_Hindi_Fragment();
    }
}
