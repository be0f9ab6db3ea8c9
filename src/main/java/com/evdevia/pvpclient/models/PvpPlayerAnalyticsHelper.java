package com.evdevia.pvpclient.models;

import android.content.Context;

import com.evdevia.pvpclient.objects.PvpChannel;
import com.evdevia.pvpclient.objects.PvpChannelScheduleItem;
import com.evdevia.pvpclient.services.PvpAnalyticsRestService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Player events for the tracker (PvpAnalyticsRestService). The setters hold what is playing; each
 * log call takes a snapshot at once and sends it on the helper's own thread, so tracker delays
 * never hold up the models' background executor. Send failures are ignored.
 */
public class PvpPlayerAnalyticsHelper {

    /**
     * One daemon thread is shared by all instances, so events go out in the order they were logged
     * and a pending send never keeps the process alive.
     */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "PvpPlayerAnalytics");
        thread.setDaemon(true);
        return thread;
    });

    PvpHelper pvpHelper;
    SharedPreferences_ sharedPreferences;
    Context context;
    PvpAnalyticsRestService analyticsRestService;

    private String itemId = "";
    private String videoName = "";
    private String channelId = "";
    private String currentPlayingItem = "";
    private int playDuration;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCurrentPlayingItem(String currentPlayingItem) {
        this.currentPlayingItem = currentPlayingItem;
    }

    public void logEvent(String action) {
        send(action, "");
    }

    /**
     * Adds watched seconds to the running total and reports the chunk ("cdur").
     */
    public void logPlayDuration(int seconds) {
        // Example: chunks of 10 and 5 seconds send "cdur" 10 and "cdur" 5, and the next
        // logLastPlayDuration sends "cend" 15.
        playDuration += seconds;
        send("cdur", String.valueOf(seconds));
    }

    /**
     * Reports the total watched since the last call ("cend") and starts a new total.
     */
    public void logLastPlayDuration() {
        // The total is turned into text before send() returns, so resetting it next does not
        // change the queued event.
        send("cend", String.valueOf(playDuration));
        playDuration = 0;
    }

    /**
     * A channel change ("cswt") to the given programme.
     */
    public void logChannelSwitchEvent(PvpChannel channel, PvpChannelScheduleItem item) {
        if (channel != null) {
            channelId = channel.getId();
        }
        // A null item or entry keeps the previous item id and name, so the event carries the last
        // known programme.
        if (item != null && item.entry != null) {
            itemId = item.entry.id;
            videoName = item.entry.name;
        }
        send("cswt", "");
    }

    private void send(final String action, final String duration) {
        // Copied on the caller's thread so later setter calls cannot change an event that is
        // already queued; user and app values are read later, on the sender thread.
        final String item = itemId;
        final String channel = channelId;
        final String playing = currentPlayingItem;
        final String time = String.valueOf(System.currentTimeMillis());
        SENDER.execute(() -> {
            // Any failure drops only this event; later events still go out.
            try {
                String userId = pvpHelper.getCurrentUser() != null ? pvpHelper.getCurrentUser().id : sharedPreferences.userDeviceId().get();
                analyticsRestService.logEvent(pvpHelper.getApplicationName(), "android", pvpHelper.getPartnerId(),
                        pvpHelper.getApplicationVersion(), userId, playing, sharedPreferences.pvpInstanceId().get(),
                        action, item, channel, duration, time);
            } catch (Throwable ignored) {
            }
        });
    }
}
