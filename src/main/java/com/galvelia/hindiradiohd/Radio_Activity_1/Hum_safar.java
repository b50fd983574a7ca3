/*
 * Subclass of AIR_News whose only override returns a new Hum_safar_Fragment on each
 * newStationFragment call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_1;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_1.Hum_safar_Fragment;

public class Hum_safar extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Hum_safar_Fragment();
    }
}
