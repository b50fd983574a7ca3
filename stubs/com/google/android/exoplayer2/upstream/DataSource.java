// Stand-in for ExoPlayer's DataSource, written for this project: only its Factory type. Loading
// is left to the platform MediaPlayer.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
