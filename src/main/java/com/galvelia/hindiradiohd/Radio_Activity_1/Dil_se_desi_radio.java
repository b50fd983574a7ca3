/*
 * Subclass of AIR_News whose only override returns a new Dil_se_desi_radio_Fragment on each
 * newStationFragment call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_1;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_1.Dil_se_desi_radio_Fragment;

public class Dil_se_desi_radio extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Dil_se_desi_radio_Fragment();
    }
}
