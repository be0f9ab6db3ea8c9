/*
 * Holds one guide channel's fixed details, its events in insertion order and links to its
 * neighbouring channels. The details are fixed at construction. Only the event list and the
 * neighbour links change, through addEvent and the two setters.
 */
package com.evdevia.bamboomobileui.view.epg.model;

import com.google.common.collect.Lists;
import com.evdevia.pvpclient.objects.PvpChannel;

import java.util.List;

/**
 * Basic channel details with the list of its events.
 */
public class EPGChannel {
    private final String imageURL;
    private final String name;
    private final int channelID;
    private final int channelNumber;
    public final PvpChannel pvpChannel;

    /**
     * Both links start null and are set separately, so setting one side does not set the other.
     */
    private EPGChannel nextChannel;
    private EPGChannel previousChannel;

    private List<EPGEvent> events = Lists.newArrayList();
    
    public EPGChannel(final String imageURL, final String name, final int channelID, 
                      final int channelNumber, PvpChannel pvpChannel) {
        this.imageURL = imageURL;
        this.name = name;
        this.channelID = channelID;
        this.channelNumber = channelNumber;
        this.pvpChannel = pvpChannel;
    }
    
    public int getChannelID() {
        return channelID;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public String getName() {
        return name;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getHttpsImageURL(){
        return imageURL.replace("http://", "https://");
     }

    /**
     * Returns the live list, so a caller's edits change this channel's events.
     */
    public List<EPGEvent> getEvents() {
        return events;
    }

    public EPGChannel getPreviousChannel() {
        return previousChannel;
    }

    public void setPreviousChannel(EPGChannel previousChannel) {
        this.previousChannel = previousChannel;
    }

    public EPGChannel getNextChannel() {
        return nextChannel;
    }

    public void setNextChannel(EPGChannel nextChannel) {
        this.nextChannel = nextChannel;
    }

    public EPGEvent addEvent(EPGEvent epgEvent) {
        events.add(epgEvent);
        return epgEvent;
    }
}
