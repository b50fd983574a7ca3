// Stand-in for ExoPlayer's TrackSelector, written for this project: a plain type for
// ExoPlayerFactory.newSimpleInstance. Track choice is left to the platform MediaPlayer.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelector {
}
