// Stand-in for ExoPlayer's DefaultTrackSelector, written for this project: a plain TrackSelector
// with no logic of its own.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector implements TrackSelector {

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }
}
