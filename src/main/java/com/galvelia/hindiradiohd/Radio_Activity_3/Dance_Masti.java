/*
 * Inherits AIR_News unchanged except newStationFragment, which returns a fresh
 * Dance_Masti_Fragment on every call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Dance_Masti_Fragment;

public class Dance_Masti extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Dance_Masti_Fragment();
    }
}
