/*
 * Inherits AIR_News unchanged except newStationFragment, which returns a fresh
 * Radio_SBS_FM_Fragment on every call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_2;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Radio_SBS_FM_Fragment;

public class Radio_SBS_FM extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Radio_SBS_FM_Fragment();
    }
}
