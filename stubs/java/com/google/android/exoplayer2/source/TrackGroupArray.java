// Stand-in for ExoPlayer 2.8's TrackGroupArray (the served 2.14/2.19 lack the 2.8 API): the stand-in player exposes no tracks.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    public static final TrackGroupArray EMPTY = new TrackGroupArray();

    public final int length = 0;

    private TrackGroupArray() {
    }
}
