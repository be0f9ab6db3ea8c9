/*
 * Creates schedule list adapters. Each factory passes the context to a private constructor, which
 * stores it and runs init_. init_ sets the inherited prefs, pvpHelper and context fields and then
 * calls the empty initAdapter hook. rebind runs the same setup again for a replacement context.
 */
package com.evdevia.bamboomobileui.view.adapter;

import android.content.Context;

import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.SharedPreferences_;

public final class BambooEpgScheduleListAdapter_
        extends BambooEpgScheduleListAdapter {
    private Context context_;
    private Object rootFragment_;

    private BambooEpgScheduleListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private BambooEpgScheduleListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static BambooEpgScheduleListAdapter_ getInstance_(Context context) {
        return new BambooEpgScheduleListAdapter_(context);
    }

    public static BambooEpgScheduleListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new BambooEpgScheduleListAdapter_(context, rootFragment);
    }

    /**
     * Fields come first and initAdapter last, so the hook always runs with a filled context.
     */
    private void init_() {
        prefs = new SharedPreferences_(context_);
        pvpHelper = PvpHelper_.getInstance_(context_);
        context = context_;
        initAdapter();
    }

    /**
     * Swaps in the new context and rebuilds the preferences and helper references on the same
     * adapter object; the channel list is left as it is.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
