/*
 * Builds and caches a single BambooUiUtils tied to the application context, and fills in the
 * collaborators that the base class leaves empty.
 */
package com.evdevia.bamboomobileui.util;

import android.content.Context;

import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.SharedPreferences_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BambooUiUtils_ extends BambooUiUtils {

    private Context appContext_;
    private Object rootFragment_;
    private static BambooUiUtils_ instance_;

    private BambooUiUtils_(Context context) {
        appContext_ = context;
    }

    private BambooUiUtils_(Context context, Object rootFragment) {
        appContext_ = context;
        rootFragment_ = rootFragment;
    }

    public static BambooUiUtils_ getInstance_(Context context) {
        // Creates the instance only on the first call; later calls return it whatever context they
        // pass. The active OnViewChangedNotifier is set to null while the instance is built and
        // restored afterwards.
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new BambooUiUtils_(context.getApplicationContext());
            instance_.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init() {
        // sharedPreferences gets a new object of its own, while pvpHelper and pvpColors come from
        // their own getInstance_ calls.
        sharedPreferences = new SharedPreferences_(appContext_);
        pvpHelper = PvpHelper_.getInstance_(appContext_);
        pvpColors = PvpColors_.getInstance_(appContext_);
        context = appContext_;
    }

}
