/*
 * Subclass of AIR_News whose only override returns a new ANBU_FM_Hindi_Fragment on each
 * newStationFragment call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_1;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_1.ANBU_FM_Hindi_Fragment;

public class ANBU_FM_Hindi extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new ANBU_FM_Hindi_Fragment();
    }
}
