// Stand-in for ExoPlayer 2.8's Timeline (the served 2.14/2.19 lack the 2.8 API): the stand-in player's media is one window of one period, or nothing.
package com.google.android.exoplayer2;

/**
 * Holds counts only, unlike the library's abstract Timeline with window and period data.
 */
public final class Timeline {
    public static final Timeline EMPTY = new Timeline(0);

    private final int windowCount;

    Timeline(int windowCount) {
        this.windowCount = windowCount;
    }

    public boolean isEmpty() {
        return windowCount == 0;
    }

    public int getWindowCount() {
        return windowCount;
    }

    public int getPeriodCount() {
        return windowCount;
    }
}
