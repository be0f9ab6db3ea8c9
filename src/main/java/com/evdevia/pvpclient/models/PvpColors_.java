/*
 * Keeps one process-wide PvpColors, whose colour lookups read the config held by the shared
 * PvpHelper singleton. The first getInstance_ call builds it from the application context and
 * wires its helper and context before returning it.
 */
package com.evdevia.pvpclient.models;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton of the theme colour lookup.
 */
public final class PvpColors_
    extends PvpColors
{

    private Context context_;
    private Object rootFragment_;

    private PvpColors_(Context context) {
        context_ = context;
    }

    private PvpColors_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static PvpColors_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PvpColors_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static PvpColors_ instance_;

    private void init_() {
        // Only the helper and context are wired here, since colour lookup reads nothing but the
        // helper's config.
        pvpHelper = PvpHelper_.getInstance_(context_);
        context = context_;
    }

}
