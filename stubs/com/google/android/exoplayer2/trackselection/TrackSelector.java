// Stand-in for ExoPlayer 2 (not served; device playback): selects tracks (none here).
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
