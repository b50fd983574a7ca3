/*
 * Inherits AIR_News unchanged except newStationFragment, which returns a fresh Radio_XL_Fragment
 * on every call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Radio_XL_Fragment;

public class Radio_XL extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Radio_XL_Fragment();
    }
}
