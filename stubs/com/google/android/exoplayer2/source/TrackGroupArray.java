// Stand-in for ExoPlayer's TrackGroupArray, written for this project: the type that
// Player.EventListener.onTracksChanged names. The stand-in player passes an empty one.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
