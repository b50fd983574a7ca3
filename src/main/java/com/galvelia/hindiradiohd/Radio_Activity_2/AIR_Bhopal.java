/*
 * Subclass of AIR_News from the Radio_Activity_1 package whose only override returns a new
 * AIR_Bhopal_Fragment on each newStationFragment call.
 */
package com.galvelia.hindiradiohd.Radio_Activity_2;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Activity_1.AIR_News;
import com.galvelia.hindiradiohd.Radio_Fragment_2.AIR_Bhopal_Fragment;

public class AIR_Bhopal extends AIR_News {

    @Override
    protected Fragment newStationFragment() {
        return new AIR_Bhopal_Fragment();
    }
}
