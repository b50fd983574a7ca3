/*
 * Subclass of AIR_News whose only override returns a new FM_Rainbow_Fragment on each
 * newStationFragment call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_1;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_1.FM_Rainbow_Fragment;

public class FM_Rainbow extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new FM_Rainbow_Fragment();
    }
}
