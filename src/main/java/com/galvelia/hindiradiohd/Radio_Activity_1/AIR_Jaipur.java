/*
 * Subclass of AIR_News whose only override returns a new AIR_Jaipur_Fragment on each
 * newStationFragment call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_1;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_1.AIR_Jaipur_Fragment;

public class AIR_Jaipur extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new AIR_Jaipur_Fragment();
    }
}
