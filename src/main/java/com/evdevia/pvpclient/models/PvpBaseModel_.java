/*
 * Builds one PvpBaseModel on the application context, wiring preferences, helper and REST client
 * before running init(), and returns that same instance on every later getInstance_ call.
 */
package com.evdevia.pvpclient.models;

import android.content.Context;

import com.evdevia.pvpclient.services.PvpRestService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton of the bare base model (injected by the login screen, which does not use it).
 */
public final class PvpBaseModel_
    extends PvpBaseModel
{

    private Context context_;
    private Object rootFragment_;

    private PvpBaseModel_(Context context) {
        context_ = context;
    }

    private PvpBaseModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static PvpBaseModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is cleared while the bean is built and restored
            // afterwards, so the singleton is not tied to whatever view is being injected at that
            // moment.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PvpBaseModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static PvpBaseModel_ instance_;

    private void init_() {
        sharedPreferences = new SharedPreferences_(context_);
        pvpHelper = PvpHelper_.getInstance_(context_);
        context = context_;
        restService = new PvpRestService_(context_);
        init();
    }

}
