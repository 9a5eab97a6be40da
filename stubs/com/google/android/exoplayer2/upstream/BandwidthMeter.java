// Stand-in for ExoPlayer 2 (not served; device playback): bandwidth estimate.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
