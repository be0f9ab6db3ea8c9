// Stand-in for Kaltura PlayKit's PKMediaConfig (PlayKit is not served): what to play and where to start, in seconds.
package com.kaltura.playkit;

public class PKMediaConfig {
    private PKMediaEntry mediaEntry;
    private long startPosition;

    public PKMediaConfig setMediaEntry(PKMediaEntry mediaEntry) {
        this.mediaEntry = mediaEntry;
        return this;
    }

    public PKMediaConfig setStartPosition(long startPositionSeconds) {
        this.startPosition = startPositionSeconds;
        return this;
    }

    public PKMediaEntry getMediaEntry() {
        return mediaEntry;
    }

    public long getStartPosition() {
        return startPosition;
    }
}
