/*
 * Keeps everything from AIR_News and overrides only newStationFragment, returning a new
 * Sada_Bahar_Music_Fragment on each call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Sada_Bahar_Music_Fragment;

public class Sada_Bahar_Music extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Sada_Bahar_Music_Fragment();
    }
}
