// Stand-in for ExoPlayer's LoadControl, written for this project: a plain type for
// ExoPlayerFactory.newSimpleInstance. Buffering is left to the platform MediaPlayer.
package com.google.android.exoplayer2;

public interface LoadControl {
}
