/*
 * Subclass of AIR_News whose only override returns a new Oye_India_FM_Fragment on each
 * newStationFragment call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_1;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_1.Oye_India_FM_Fragment;

public class Oye_India_FM extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Oye_India_FM_Fragment();
    }
}
