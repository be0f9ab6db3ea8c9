/*
 * Builds a channel list adapter tied to a context. Each factory method calls a private
 * constructor, which stores the context and runs init_. init_ fills the inherited prefs, pvpHelper
 * and context fields, then calls initAdapter. rebind repeats the same setup for another context.
 */
package com.evdevia.bamboomobileui.view.adapter;

import android.content.Context;

import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.SharedPreferences_;

public final class BambooEpgChannelListAdapter_
        extends BambooEpgChannelListAdapter {
    private Context context_;
    private Object rootFragment_;

    private BambooEpgChannelListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private BambooEpgChannelListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static BambooEpgChannelListAdapter_ getInstance_(Context context) {
        return new BambooEpgChannelListAdapter_(context);
    }

    public static BambooEpgChannelListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new BambooEpgChannelListAdapter_(context, rootFragment);
    }

    /**
     * The inherited fields are assigned before initAdapter, so that hook already sees them set
     * when it runs.
     */
    private void init_() {
        prefs = new SharedPreferences_(context_);
        pvpHelper = PvpHelper_.getInstance_(context_);
        context = context_;
        initAdapter();
    }

    /**
     * Keeps this adapter instance but gives it a fresh preferences object and helper lookup for
     * the new context, then reruns initAdapter.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
