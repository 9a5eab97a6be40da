// Stand-in for ExoPlayer 2 (not served; device playback): a track selection.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
