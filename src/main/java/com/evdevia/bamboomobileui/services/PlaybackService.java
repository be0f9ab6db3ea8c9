/*
 * Keeps playback running as a foreground service whose notification is rebuilt from each start
 * intent. A play action, or an intent without an action, posts the notification in the playing
 * state, a pause action posts it paused, and a stop action removes it and stops the service.
 * Unbinding and destruction also drop the notification and stop the service. Bound clients reach
 * the running instance through LocalBinder.
 */
package com.evdevia.bamboomobileui.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.evdevia.bamboomobileui.util.NotificationHelper;

public class PlaybackService extends Service {
    private static final String TAG = PlaybackService.class.getSimpleName();
    private final IBinder binder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate: ");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "onBind: ");
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand: " + intent.getAction());
        // Defaults to false when the intent carries no radio extra.
        boolean isRadio;
        if(intent.getBooleanExtra("EXTRA_PLAYBACK_RADIO", false)){
            isRadio = true;
        }
        else{
            isRadio = false;
        }
        // An intent without an action is handled as a play request; actions not matched by the
        // switch change nothing.
        if(intent.getAction() != null){
            switch (intent.getAction()) {
                case "ACTION_PLAY":
                    showPlayPauseNotification(intent.getStringExtra("EXTRA_NOTIFICATION_TITLE"), true, isRadio);
                    break;
                case "ACTION_PAUSE":
                    showPlayPauseNotification(intent.getStringExtra("EXTRA_NOTIFICATION_TITLE"), false, isRadio);
                    break;
                case "ACTION_STOP":
                    // Passing true removes the notification as foreground state ends, before the
                    // service is asked to stop.
                    stopForeground(true);
                    stopSelf();
                    break;
            }
        }
        else{
            showPlayPauseNotification(intent.getStringExtra("EXTRA_NOTIFICATION_TITLE"), true, isRadio);
        }

        // The system will not recreate this service on its own after killing it.
        return START_NOT_STICKY;
    }

    /**
     * Every call reuses notification id 100, so a play or pause replaces the current notification
     * instead of adding one; a null or empty title is passed on as "".
     */
    private void showPlayPauseNotification(String title, boolean isPlaying, boolean isRadio) {
        startForeground(
                100,
                NotificationHelper.createPlaybackNotification(this, TextUtils.isEmpty(title) ? "" : title, isPlaying, isRadio)
        );
    }

    /**
     * Runs once the last client unbinds, and stops the service even if it was also started by
     * intent.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(TAG, "onUnbind: ");
        this.stopForeground(true);
        this.stopSelf();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy: ");
        stopForeground(true);
        stopSelf();
        super.onDestroy();
    }

    /**
     * getService is package-private, so only classes in this package can obtain the instance.
     */
    public class LocalBinder extends Binder {
        PlaybackService getService() {
            return PlaybackService.this;
        }
    }

}
