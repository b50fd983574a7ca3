/*
 * Subclass of AIR_News whose only override returns a new Radio_Yarana_Fragment on each
 * newStationFragment call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_1;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_1.Radio_Yarana_Fragment;

public class Radio_Yarana extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Radio_Yarana_Fragment();
    }
}
