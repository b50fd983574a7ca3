/*
 * Inherits AIR_News unchanged except newStationFragment, which returns a fresh
 * BW_classics_Fragment on every call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_3.BW_classics_Fragment;

public class BW_classics extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new BW_classics_Fragment();
    }
}
