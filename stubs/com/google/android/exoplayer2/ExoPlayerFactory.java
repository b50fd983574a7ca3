// Stand-in for ExoPlayer's ExoPlayerFactory, written for this project: makes the stand-in
// SimpleExoPlayer. The factories it is given carry no logic, so they are not kept.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory, TrackSelector trackSelector, LoadControl loadControl) {
        return new SimpleExoPlayer();
    }
}
