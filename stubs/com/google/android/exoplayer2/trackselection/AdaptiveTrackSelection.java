// Stand-in for ExoPlayer's AdaptiveTrackSelection, written for this project: only its Factory,
// a plain TrackSelection.Factory with no logic of its own.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {

        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
