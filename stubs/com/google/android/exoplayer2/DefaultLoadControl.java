// Stand-in for ExoPlayer's DefaultLoadControl, written for this project: a plain LoadControl with
// no logic of its own.
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}
