package com.evdevia.bamboomobileui.view.epg.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * EPGData over an ordered channel map; positions follow the map's iteration order. A channel's
 * events are the channel's own list (BambooDataService fills both alike), so events merged in
 * later through getOrCreateChannel are seen too. Channels are matched by their PvpChannel, never
 * by channel ID, because BambooDataService numbers every page from 0.
 */
public class EPGDataImpl implements EPGData {
    private final List<EPGChannel> channels = new ArrayList<>();

    public EPGDataImpl(Map<EPGChannel, List<EPGEvent>> data) {
        // Only the keys are kept. getEvents reads each channel's own list, not the lists stored in
        // the map.
        channels.addAll(data.keySet());
    }

    @Override
    public EPGChannel getChannel(int position) {
        return channels.get(position);
    }

    @Override
    public List<EPGEvent> getEvents(int position) {
        return channels.get(position).getEvents();
    }

    @Override
    public int getChannelCount() {
        return channels.size();
    }

    @Override
    public EPGChannel getOrCreateChannel(EPGChannel epgChannel) {
        for (EPGChannel channel : channels) {
            // This compares pvpChannel by reference. A channel without a pvpChannel never matches,
            // so every lookup for one appends a new channel.
            if (channel.pvpChannel != null && channel.pvpChannel == epgChannel.pvpChannel) {
                return channel;
            }
        }
        return addNewChannel(epgChannel);
    }

    /**
     * Adds an empty copy of the channel (same details, no events) at the end, so the caller can
     * add the events of the original without changing the list it is reading.
     */
    @Override
    public EPGChannel addNewChannel(EPGChannel epgChannel) {
        EPGChannel channel = new EPGChannel(epgChannel.getImageURL(), epgChannel.getName(),
                epgChannel.getChannelID(), epgChannel.getChannelNumber(), epgChannel.pvpChannel);
        // The new channel is linked after the current last one, so neighbour navigation also
        // reaches appended channels.
        if (!channels.isEmpty()) {
            EPGChannel last = channels.get(channels.size() - 1);
            last.setNextChannel(channel);
            channel.setPreviousChannel(last);
        }
        channels.add(channel);
        return channel;
    }

    @Override
    public boolean hasData() {
        return !channels.isEmpty();
    }

    @Override
    public EPGEvent getEvent(int channelPosition, int position) {
        return getEvents(channelPosition).get(position);
    }
}
