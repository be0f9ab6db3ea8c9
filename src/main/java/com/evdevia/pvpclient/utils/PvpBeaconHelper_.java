package com.evdevia.pvpclient.utils;

import android.content.Context;

import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.SharedPreferences_;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton of the playback beacon; it runs its own timer thread, so nothing is wrapped.
 */
public final class PvpBeaconHelper_
    extends PvpBeaconHelper
{

    private Context context_;
    private Object rootFragment_;

    private PvpBeaconHelper_(Context context) {
        context_ = context;
    }

    private PvpBeaconHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Unsynchronized lazy creation bound to the application context.
     */
    public static PvpBeaconHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // The caller's notifier is set aside while init_ runs and put back afterwards, so
            // creating the singleton leaves it as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context, so the singleton never holds on to an activity.
            instance_ = new PvpBeaconHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static PvpBeaconHelper_ instance_;

    /**
     * Dependencies are assigned here; the beacon starts only when start() is called.
     */
    private void init_() {
        // PvpHelper_ is its shared singleton; the preferences object belongs to this instance
        // alone.
        pvpHelper = PvpHelper_.getInstance_(context_);
        sharedPreferences = new SharedPreferences_(context_);
        context = context_;
    }

}
