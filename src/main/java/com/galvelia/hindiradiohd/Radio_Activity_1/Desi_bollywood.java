/*
 * Subclass of AIR_News whose only override returns a new Desi_bollywood_Fragment on each
 * newStationFragment call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_1;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_1.Desi_bollywood_Fragment;

public class Desi_bollywood extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Desi_bollywood_Fragment();
    }
}
