// Stand-in for ExoPlayer's TrackSelection, written for this project: only its Factory type.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
