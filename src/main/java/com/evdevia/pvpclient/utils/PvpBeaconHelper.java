package com.evdevia.pvpclient.utils;

import android.content.Context;
import android.content.Intent;

import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.SharedPreferences_;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * While playing, calls config player.beaconUrl (only when player.beaconEnabled) every
 * BEACON_PERIOD_MS with the session token. When the server rejects the session (401/403) the
 * beacon stops and sends "BeaconFailedBroadcast", which interrupts playback. Network errors are
 * not treated as a rejection.
 */
public class PvpBeaconHelper {

    public static final String BROADCAST_BEACON_FAILED = "BeaconFailedBroadcast";
    static final long BEACON_PERIOD_MS = 30000L;

    PvpHelper pvpHelper;
    SharedPreferences_ sharedPreferences;
    Context context;

    private Timer timer;

    /**
     * Restarts the beacon; the first call goes out at once.
     */
    public synchronized void start() {
        // Any running timer is cancelled first, so repeated starts never leave two beacons
        // running.
        stop();
        final String url = pvpHelper.playerBeaconUrl();
        // No URL configured means no beacon; the previous one has already been stopped above.
        if (url == null || url.isEmpty()) {
            return;
        }
        // A daemon thread, so the beacon never keeps the process alive.
        timer = new Timer("PvpBeacon", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                beat(url);
            }
        }, 0L, BEACON_PERIOD_MS);
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void beat(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Quotes are stripped from the stored token and ";" appended, e.g. "\"abc\"" is sent
            // as "abc;".
            connection.setRequestProperty("X-Bamboo-Token", sharedPreferences.token().get().replace("\"", "") + ";");
            int code = connection.getResponseCode();
            // Only these two codes end the session; others such as 500 keep the beacon going.
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
                // Stopped before broadcasting, so no further beat goes out for the rejected
                // session.
                stop();
                context.sendBroadcast(new Intent(BROADCAST_BEACON_FAILED));
            }
        } catch (Exception ignored) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
