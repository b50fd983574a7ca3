// Stand-in for ExoPlayer's Timeline, written for this project: only the type that
// Player.EventListener.onTimelineChanged names. The stand-in player never reports a timeline.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
