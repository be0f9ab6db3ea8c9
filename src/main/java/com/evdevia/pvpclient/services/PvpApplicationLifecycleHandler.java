/*
 * Tracks foreground and background state and renews the session token around the gallery activity.
 * onTrimMemory with TRIM_MEMORY_UI_HIDDEN marks the app as backgrounded and broadcasts the
 * background action. The next onActivityResumed clears that mark and broadcasts the foreground
 * action. Pausing the gallery activity asks the token model to log session status, and its
 * callback sets a flag. A later resume of that activity with the flag set, and with the helper's
 * log-session status true, requests a token using the stored user id and password. Both flags are
 * static, so every instance shares them.
 */
package com.evdevia.pvpclient.services;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.PvpSessionLogCallback;
import com.evdevia.pvpclient.models.PvpTokenModel;
import com.evdevia.pvpclient.models.PvpTokenModel_;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.objects.PvpLogin;

public class PvpApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    private static final String TAG = PvpApplicationLifecycleHandler.class.getSimpleName();
    /**
     * Set only in onTrimMemory and cleared only in onActivityResumed. Because it is static, the
     * state holds across instances.
     */
    private static boolean isInBackground = false;
    PvpTokenModel tokenModel;
    SharedPreferences_ sharedPreferences;
    PvpHelper pvpHelper;
    /**
     * Becomes true only inside the session-log callback. onActivityResumed reads it before it
     * requests a token.
     */
    private static boolean sessionLogCheckOut = false;

    public static final String BROADCAST_ACTION_APP_BACKROUND = "PvpAppBackgroundNotification";
    public static final String BROADCAST_ACTION_APP_FOREROUND = "PvpAppForegroundNotification";
    private Context context;

    public PvpApplicationLifecycleHandler(Context context) {
        this.context = context;
        tokenModel = PvpTokenModel_.getInstance_(context);
        pvpHelper = PvpHelper_.getInstance_(context);
        sharedPreferences = new SharedPreferences_(context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
        // Only this trim level counts as going to the background. Other levels leave the state
        // unchanged.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Log.d(TAG, "app went to background");
            isInBackground = true;
            // The broadcast is skipped if the handler was built with a null context.
            if(context != null){
                context.sendBroadcast(new Intent(BROADCAST_ACTION_APP_BACKROUND));
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            Log.d(TAG, "app went to background");
            // The class name is compared case-insensitively, so only the gallery activity triggers
            // session logging. The log line above is written on every pause.
            if(activity.getClass().getName().equalsIgnoreCase("com.evdevia.bamboomobileui.view.activity.BambooGalleryActivity_")) {
                tokenModel.logSessionStatus(new PvpSessionLogCallback() {
                    @Override
                    public void OnSessionLogged(Boolean sessionLogged) {
                        sessionLogCheckOut = true;
                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only the first resume after a background mark broadcasts the foreground action. Later
        // resumes skip this block.
        if (isInBackground) {
            Log.d(TAG, "app went to foreground");
            isInBackground = false;
            activity.sendBroadcast(new Intent(BROADCAST_ACTION_APP_FOREROUND));
        }

        // All three checks must pass: the session-log callback has fired, the helper reports true,
        // and the resumed activity is the gallery activity.
        if(sessionLogCheckOut && pvpHelper.getLogSessiongStatus() && activity.getClass().getName().equalsIgnoreCase("com.evdevia.bamboomobileui.view.activity.BambooGalleryActivity_")) {
            String username = sharedPreferences.loggedInUserId().get();
            String password = sharedPreferences.loggedInUserPass().get();
            // A null or empty stored user id or password skips the token request entirely.
            if(username != null && password!= null && username.length()>0 && password.length()>0) {
                PvpLogin login = new PvpLogin(username, password, pvpHelper.getInstanceID());
                // The login carries the helper's instance id along with the stored credentials.
                tokenModel.getToken(login, null);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
