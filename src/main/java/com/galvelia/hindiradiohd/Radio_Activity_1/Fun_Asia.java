/*
 * Subclass of AIR_News whose only override returns a new Fun_Asia_Fragment on each
 * newStationFragment call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_1;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_1.Fun_Asia_Fragment;

public class Fun_Asia extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Fun_Asia_Fragment();
    }
}
