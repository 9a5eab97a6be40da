// Stand-in for ExoPlayer 2 (not served; device playback): the default extractors factory.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
