// Stand-in for ExoPlayer's DefaultBandwidthMeter, written for this project: a plain
// BandwidthMeter with no logic of its own.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter {
}
