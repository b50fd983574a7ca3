/*
 * Keeps everything from AIR_News and overrides only newStationFragment, returning a new
 * Madhur_Sangeet_Fragment on each call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_3.Madhur_Sangeet_Fragment;

public class Madhur_Sangeet extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new Madhur_Sangeet_Fragment();
    }
}
