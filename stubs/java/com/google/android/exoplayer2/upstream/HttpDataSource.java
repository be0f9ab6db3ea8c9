// Stand-in for ExoPlayer 2.8's HttpDataSource (the served 2.14/2.19 lack the 2.8 API): markers only; the stand-in player reads no data.
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {
    interface Factory extends DataSource.Factory {
    }
}
