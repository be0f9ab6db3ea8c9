// Stand-in for ExoPlayer 2.8's AdaptiveTrackSelection (the served 2.14/2.19 lack the 2.8 API): only its Factory; nothing is selected.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class AdaptiveTrackSelection {

    public static final class Factory {
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }

    private AdaptiveTrackSelection() {
    }
}
