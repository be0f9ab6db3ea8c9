// Stand-in for ExoPlayer 2.8's TrackSelectionArray (the served 2.14/2.19 lack the 2.8 API): the stand-in player selects no tracks.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    public final int length = 0;

    public TrackSelectionArray() {
    }
}
