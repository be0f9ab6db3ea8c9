// Stand-in for ExoPlayer 2.8's DefaultLoadControl (the served 2.14/2.19 lack the 2.8 API): a plain LoadControl.
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
    /**
     * Does nothing here; ExoPlayer's DefaultLoadControl sets buffering thresholds.
     */
    public DefaultLoadControl() {
    }
}
