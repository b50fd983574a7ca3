/*
 * Keeps everything from AIR_News and overrides only newStationFragment, returning a new
 * Aaj_Tak_Radio_Fragment on each call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Aaj_Tak_Radio_Fragment;

public class Aaj_Tak_Radio extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Aaj_Tak_Radio_Fragment();
    }
}
