package com.galvelia.hindiradiohd.Radio_Activity_3;

import androidx.fragment.app.Fragment;

import com.galvelia.hindiradiohd.Radio_Fragment_3._60s_forever_Fragment;
import com.galvelia.hindiradiohd.Station_Activity;

public class _60s_forever extends Station_Activity {

    @Override
    protected Fragment newStationFragment() {
        return new _60s_forever_Fragment();
    }
}
