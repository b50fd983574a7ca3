// Stand-in for ExoPlayer's PlaybackParameters, written for this project: only the type that
// Player.EventListener.onPlaybackParametersChanged names. The stand-in player never reports one.
package com.google.android.exoplayer2;

public final class PlaybackParameters {

    private PlaybackParameters() {
    }
}
