/*
 * Inherits AIR_News unchanged except newStationFragment, which builds a new
 * Vividh_Bharati_Fragment each time it is called.
 */
package com.galvelia.hindiradiohd.Radio_Activity_2;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_2.Vividh_Bharati_Fragment;

public class Vividh_Bharati extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Vividh_Bharati_Fragment();
    }
}
