// Stand-in for ExoPlayer 2.8's DefaultDataSourceFactory (the served 2.14/2.19 lack the 2.8 API): a plain DataSource.Factory.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }

    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter listener, DataSource.Factory baseDataSourceFactory) {
    }
}
