package com.evdevia.bamboomobileui.view.epg.model;

/**
 * One cell of the time ruler: the slot's start time in epoch milliseconds.
 */
public class TimelineModel {
    /**
     * This is 0 until setTime is called. The timeline lookups expect cells sorted by this time.
     */
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
