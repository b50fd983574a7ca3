/*
 * Subclass of AIR_News whose only override returns a new Shreya_Ghosal_Fragment on each
 * newStationFragment call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_1;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_1.Shreya_Ghosal_Fragment;

public class Shreya_Ghosal extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Shreya_Ghosal_Fragment();
    }
}
