/*
 * Inherits AIR_News unchanged except newStationFragment, which returns a fresh Sitara_FM_Fragment
 * on every call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Sitara_FM_Fragment;

public class Sitara_FM extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Sitara_FM_Fragment();
    }
}
