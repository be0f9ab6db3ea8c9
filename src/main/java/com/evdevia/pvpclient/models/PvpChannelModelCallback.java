package com.evdevia.pvpclient.models;

import com.evdevia.pvpclient.objects.PvpChannel;

import java.util.ArrayList;

/**
 * Channel results: one channel (getChannel), a list (getChannels), an EPG page with the server's
 * total count (getChannelsEpg) or one channel with its schedule (getScheduleForChannel).
 */
public interface PvpChannelModelCallback {
    void channelRequestSuccess(PvpChannel channel);

    void channelRequestSuccess(ArrayList<PvpChannel> channels);

    void channelEpgRequestSuccess(ArrayList<PvpChannel> channels, int total);

    /**
     * Carries the channel again, this time with its schedules for the current window.
     */
    void channelScheduleRequestSuccess(PvpChannel channel);

    /**
     * Every request kind reports failure here, the schedule and EPG requests included.
     */
    void channelRequestFail();
}
