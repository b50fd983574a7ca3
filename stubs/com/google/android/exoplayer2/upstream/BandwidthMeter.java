// Stand-in for ExoPlayer's BandwidthMeter, written for this project: a plain type for
// AdaptiveTrackSelection.Factory.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
