/*
 * Holds the one side-load updater, built from the application context with the shared PvpHelper.
 * updatingAppIfNeeded is not wrapped, so it runs on the caller's thread.
 */
package com.evdevia.pvpclient.models;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton of the side-load updater.
 */
public final class PvpUpdater_
    extends PvpUpdater
{

    private Context context_;
    private Object rootFragment_;

    private PvpUpdater_(Context context) {
        context_ = context;
    }

    private PvpUpdater_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static PvpUpdater_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PvpUpdater_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static PvpUpdater_ instance_;

    /**
     * Only these two fields are set, since PvpUpdater has no init step. The application context
     * can start the download activity because the intent carries FLAG_ACTIVITY_NEW_TASK.
     */
    private void init_() {
        pvpHelper = PvpHelper_.getInstance_(context_);
        context = context_;
    }

}
