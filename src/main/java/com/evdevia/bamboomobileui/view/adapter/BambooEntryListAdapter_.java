/*
 * Injects this adapter's preferences and context, then runs initAdapter. Every getInstance_ call
 * creates a separate instance with its own items list.
 */
package com.evdevia.bamboomobileui.view.adapter;

import android.content.Context;

import com.evdevia.pvpclient.models.SharedPreferences_;

public final class BambooEntryListAdapter_
        extends BambooEntryListAdapter {

    private Context context_;
    private Object rootFragment_;

    private BambooEntryListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private BambooEntryListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static BambooEntryListAdapter_ getInstance_(Context context) {
        return new BambooEntryListAdapter_(context);
    }

    public static BambooEntryListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new BambooEntryListAdapter_(context, rootFragment);
    }

    /**
     * Preferences and context are set before the initAdapter hook so it could use them.
     */
    private void init_() {
        prefs = new SharedPreferences_(context_);
        context = context_;
        initAdapter();
    }

    /**
     * Switches to a new context and re-injects; the items list is left as it is.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
