// Stand-in for ExoPlayer's RenderersFactory, written for this project: a plain type for
// ExoPlayerFactory.newSimpleInstance. Rendering is left to the platform MediaPlayer.
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
