package com.evdevia.bamboomobileui.services;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.evdevia.bamboomobileui.util.radio.PlayingRadioFactory;
import com.evdevia.pvpclient.services.PvpApplicationLifecycleHandler;

/**
 * Started by the gallery. While it runs it hosts PvpApplicationLifecycleHandler on the
 * Application, which broadcasts "PvpAppBackgroundNotification"/"PvpAppForegroundNotification" and
 * logs the session. When the user removes the app's task it stops the radio and the playback
 * notification service, then itself.
 */
public class BambooAppStateListenerService extends Service {
    private static final String TAG = BambooAppStateListenerService.class.getSimpleName();
    private PvpApplicationLifecycleHandler lifecycleHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        Application application = getApplication();
        // Registered on the Application, so the handler sees every activity's lifecycle only while
        // this service is alive.
        lifecycleHandler = new PvpApplicationLifecycleHandler(application);
        application.registerActivityLifecycleCallbacks(lifecycleHandler);
        application.registerComponentCallbacks(lifecycleHandler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not restarted after the process is killed. The lifecycle callbacks stay off until the
        // gallery starts the service again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(TAG, "app task removed");
        // The radio and playback service are stopped before this service, so audio does not
        // outlive the removed task.
        PlayingRadioFactory.getInstance().stop(false);
        stopService(new Intent(this, PlaybackService.class));
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        // The null check and reset make a second onDestroy skip unregistering.
        if (lifecycleHandler != null) {
            getApplication().unregisterActivityLifecycleCallbacks(lifecycleHandler);
            getApplication().unregisterComponentCallbacks(lifecycleHandler);
            lifecycleHandler = null;
        }
        super.onDestroy();
    }
}
