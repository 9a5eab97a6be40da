// Stand-in for ExoPlayer 2 (not served; device playback): a data source (nothing is read here).
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
