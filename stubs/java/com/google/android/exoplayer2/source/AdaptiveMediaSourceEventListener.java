// Stand-in for ExoPlayer 2.8's AdaptiveMediaSourceEventListener (the served 2.14/2.19 lack the 2.8 API): DASH/HLS load events, reduced to two; empty defaults. The stand-in sources load nothing, so none is called.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

import java.io.IOException;

public interface AdaptiveMediaSourceEventListener {
    default void onLoadError(IOException error, boolean wasCanceled) {
    }

    default void onDownstreamFormatChanged(int trackType, Format trackFormat, long mediaTimeMs) {
    }
}
