// Stand-in for ExoPlayer 2.8's DefaultBandwidthMeter (the served 2.14/2.19 lack the 2.8 API): a plain object; nothing is measured.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
    public DefaultBandwidthMeter() {
    }
}
