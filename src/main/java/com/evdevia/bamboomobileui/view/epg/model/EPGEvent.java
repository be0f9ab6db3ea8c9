package com.evdevia.bamboomobileui.view.epg.model;

/**
 * One programme of a channel, linked to its neighbours. Times are epoch milliseconds.
 */
public class EPGEvent {
    private final EPGChannel channel;
    private final long start;
    private final long end;
    private final String title;
    private final String imageURL;
    private EPGEvent previousEvent;
    private EPGEvent nextEvent;
    /**
     * Set by EPGView for the one event that is highlighted.
     */
    public boolean selected;

    /**
     * Nothing is checked: start and end are stored as given, and the neighbour links stay null
     * until their setters are called.
     */
    public EPGEvent(EPGChannel channel, long start, long end, String title, String imageURL) {
        this.channel = channel;
        this.start = start;
        this.end = end;
        this.title = title;
        this.imageURL = imageURL;
    }

    public EPGChannel getChannel() {
        return channel;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public String getTitle() {
        return title;
    }

    /**
     * This reads the public field, which can also be set directly.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setPreviousEvent(EPGEvent previousEvent) {
        this.previousEvent = previousEvent;
    }

    public void setNextEvent(EPGEvent nextEvent) {
        this.nextEvent = nextEvent;
    }
}
