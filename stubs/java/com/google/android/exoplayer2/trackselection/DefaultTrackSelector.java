// Stand-in for ExoPlayer 2.8's DefaultTrackSelector (the served 2.14/2.19 lack the 2.8 API): a plain object; the stand-in player has no tracks to select.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
