/*
 * Builds the one shared player analytics helper from the application context and fills in its
 * collaborators. The log methods are inherited unchanged: they take their snapshot on the caller's
 * thread, and send then hands the request to the helper's sender thread.
 */
package com.evdevia.pvpclient.models;

import android.content.Context;

import com.evdevia.pvpclient.services.PvpAnalyticsRestService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton of the player analytics helper; it sends on its own thread, so nothing is wrapped.
 */
public final class PvpPlayerAnalyticsHelper_
    extends PvpPlayerAnalyticsHelper
{

    private Context context_;
    private Object rootFragment_;

    private PvpPlayerAnalyticsHelper_(Context context) {
        context_ = context;
    }

    private PvpPlayerAnalyticsHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * The first call creates the instance. Later calls return that instance and ignore the context
     * they pass. The view-change notifier is cleared during construction and put back afterwards.
     */
    public static PvpPlayerAnalyticsHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PvpPlayerAnalyticsHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static PvpPlayerAnalyticsHelper_ instance_;

    /**
     * The helper shares the PvpHelper singleton but gets its own preferences and tracker service
     * objects. No init step follows, since the helper has none.
     */
    private void init_() {
        pvpHelper = PvpHelper_.getInstance_(context_);
        sharedPreferences = new SharedPreferences_(context_);
        context = context_;
        analyticsRestService = new PvpAnalyticsRestService_(context_);
    }

}
