// Stand-in for ExoPlayer 2.8's LoadControl (the served 2.14/2.19 lack the 2.8 API): a marker; the stand-in player buffers nothing.
package com.google.android.exoplayer2;

/**
 * Unlike the library, declares no methods.
 */
public interface LoadControl {
}
