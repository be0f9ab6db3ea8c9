package com.evdevia.bamboomobileui.view.epg.model;

import java.util.List;

/**
 * EPG data access interface.
 */
public interface EPGData {

    /**
     * Get basic channel details by order in list.
     *
     * @param position position in list
     * @return basic channel details if exists
     */
    EPGChannel getChannel(int position);

    /**
     * Get the events of the channel at the given position.
     */
    List<EPGEvent> getEvents(int position);

    /**
     * @return total channel count in the list
     */
    int getChannelCount();

    /**
     * Get existing or new channel.
     * @param epgChannel basic channel information (image url, name, channel id)
     * @return the existing or the newly created channel
     */
    EPGChannel getOrCreateChannel(EPGChannel epgChannel);

    /**
     * Adds new basic channel details to the dataset
     * @param epgChannel new channel to be added
     * @return added channel
     */
    EPGChannel addNewChannel(EPGChannel epgChannel);

    /**
     * @return if data are available or if fetching is necessary
     */
    boolean hasData();

    /**
     * @return event at the given position of the channel at the given channel position
     */
    EPGEvent getEvent(int channelPosition, int position);
}
