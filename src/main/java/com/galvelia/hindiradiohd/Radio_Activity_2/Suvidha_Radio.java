/*
 * Inherits AIR_News unchanged except newStationFragment, which returns a fresh
 * Suvidha_Radio_Fragment on every call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_2;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Suvidha_Radio_Fragment;

public class Suvidha_Radio extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Suvidha_Radio_Fragment();
    }
}
