// Stand-in for ExoPlayer 2.8's DefaultDashChunkSource (the served 2.14/2.19 lack the 2.8 API): only its Factory, which loads nothing.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource {

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }

    private DefaultDashChunkSource() {
    }
}
