/*
 * Callback for guide taps: one method reports a channel, the other an event with its channel and
 * event positions.
 */
package com.evdevia.bamboomobileui.view.epg.listener;

import com.evdevia.bamboomobileui.view.epg.model.EPGChannel;
import com.evdevia.bamboomobileui.view.epg.model.EPGEvent;

public interface EPGClickListener {
    void onChannelClicked(int position, EPGChannel channel);
    void updateSelectedEvent(int channelPosition, int position, EPGEvent event);
}
