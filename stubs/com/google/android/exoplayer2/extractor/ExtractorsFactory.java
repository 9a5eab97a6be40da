// Stand-in for ExoPlayer 2 (not served; device playback): makes extractors (none here).
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
