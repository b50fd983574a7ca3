// Stand-in for ExoPlayer's ExtractorsFactory, written for this project: a plain type for
// ExtractorMediaSource. Demuxing is left to the platform MediaPlayer.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
