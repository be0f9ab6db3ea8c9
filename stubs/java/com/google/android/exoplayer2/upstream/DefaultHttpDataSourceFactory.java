// Stand-in for ExoPlayer 2.8's DefaultHttpDataSourceFactory (the served 2.14/2.19 lack the 2.8 API): a plain HttpDataSource.Factory.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter listener) {
    }
}
