/*
 * Subclass of AIR_News whose only override returns a new Rangeela_Radio_Fragment on each
 * newStationFragment call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_1;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_1.Rangeela_Radio_Fragment;

public class Rangeela_Radio extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Rangeela_Radio_Fragment();
    }
}
