// Stand-in for ExoPlayer's TrackGroupArray, written for this project: the type that
// Player.EventListener.onTracksChanged names, with its number of track groups. The stand-in
// player reports one group, the stream it has prepared.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    public final int length;

    public TrackGroupArray(int length) {
        this.length = length;
    }
}
