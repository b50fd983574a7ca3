/*
 * Subclass of AIR_News whose only override returns a new Radio_city_Ghazal_Fragment on each
 * newStationFragment call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_1;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_city_Ghazal_Fragment;

public class Radio_city_Ghazal extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Radio_city_Ghazal_Fragment();
    }
}
