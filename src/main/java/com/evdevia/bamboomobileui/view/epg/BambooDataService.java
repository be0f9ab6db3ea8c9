/*
 * Converts a list of server channels into the ordered guide data the EPG views draw, with each
 * EPGChannel keyed to its list of EPGEvents. getChannelData walks the channels in order and calls
 * createEvents for each. It drops channels without events and links the kept channels to each
 * other. createEvents builds and links the events of one channel.
 */
package com.evdevia.bamboomobileui.view.epg;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.evdevia.bamboomobileui.view.epg.model.EPGChannel;
import com.evdevia.bamboomobileui.view.epg.model.EPGEvent;
import com.evdevia.pvpclient.objects.PvpChannel;
import com.evdevia.pvpclient.objects.PvpChannelScheduleItem;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BambooDataService {


    public static Map<EPGChannel, List<EPGEvent>> getChannelData(
            final List<PvpChannel> channels) {
        List<PvpChannel> channelsToDisplay = channels;
        if (channelsToDisplay == null) {
            channelsToDisplay = Collections.emptyList();
        }
        // A linked map keeps the input order of channels, so iterating it matches the guide's row
        // order.
        final Map<EPGChannel, List<EPGEvent>> channelGuideData = Maps
                .newLinkedHashMap();
        System.currentTimeMillis();
        EPGChannel previousChannel = null;
        for (int i = 0; i < channelsToDisplay.size(); i++) {
            final PvpChannel pvpChannel = channelsToDisplay.get(i);
            // The index i is the position in the input list, so once a channel without events is
            // skipped, later channels' indices no longer match their places in the map.
            final EPGChannel channel = new EPGChannel(pvpChannel.entry.thumbnailUrl + "/height/{{height}}/width/{{width}}/type/3",
                    pvpChannel.name, i, pvpChannel.getChannelNumber(), pvpChannel);
            final List<EPGEvent> events = createEvents(channel, pvpChannel);
            if (events.size() == 0)
                continue;
            // Only kept channels are linked, so previous and next skip over any dropped channel.
            if (previousChannel != null) {
                previousChannel.setNextChannel(channel);
                channel.setPreviousChannel(previousChannel);
            }
            channelGuideData.put(channel, events);
            previousChannel = channel;
        }
        return channelGuideData;
    }

    private static List<EPGEvent> createEvents(final EPGChannel channel,
                                               final PvpChannel pvpChannel) {
        final List<EPGEvent> events = Lists.newArrayList();
        EPGEvent previousEvent = null;
        for (final PvpChannelScheduleItem item : pvpChannel
                .getScheduleItems()) {
            // The 1000L multiplier makes the products long; each event reuses the channel's
            // templated image URL and is added both to the returned list and to the channel.
            final EPGEvent event = new EPGEvent(channel, item.getStartTimeFromSchedule() * 1000L, item.getEndTimeFromSchedule() * 1000L,
                    item.entry.name, channel.getImageURL());
            if (previousEvent != null) {
                previousEvent.setNextEvent(event);
                event.setPreviousEvent(previousEvent);
            }
            events.add(event);
            channel.addEvent(event);
            previousEvent = event;

        }
        return events;
    }
}
