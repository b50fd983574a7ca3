/*
 * Inherits AIR_News unchanged except newStationFragment, which returns a fresh
 * _60s_forever_Fragment on every call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_3._60s_forever_Fragment;

public class _60s_forever extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new _60s_forever_Fragment();
    }
}
