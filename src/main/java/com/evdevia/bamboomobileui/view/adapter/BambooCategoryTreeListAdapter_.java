/*
 * Injects the adapter's preferences, helper beans and context, then runs initAdapter so the menu
 * lists are built as soon as the adapter exists. getInstance_ is the entry point, and rebind
 * repeats the injection for a new context.
 */
package com.evdevia.bamboomobileui.view.adapter;

import android.content.Context;

import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.PvpTokenModel_;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

public final class BambooCategoryTreeListAdapter_
        extends BambooCategoryTreeListAdapter {

    private Context context_;
    private Object rootFragment_;

    private BambooCategoryTreeListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private BambooCategoryTreeListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Returns a new adapter on every call, but the menu lists themselves are static and shared.
     */
    public static BambooCategoryTreeListAdapter_ getInstance_(Context context) {
        return new BambooCategoryTreeListAdapter_(context);
    }

    public static BambooCategoryTreeListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new BambooCategoryTreeListAdapter_(context, rootFragment);
    }

    /**
     * Dependencies are assigned before initAdapter, which needs pvpHelper to read the nav menu.
     */
    private void init_() {
        prefs = new SharedPreferences_(context_);
        pvpHelper = PvpHelper_.getInstance_(context_);
        localizationHelper = PvpLocalizationHelper_.getInstance_(context_);
        tokenModel = PvpTokenModel_.getInstance_(context_);
        context = context_;
        initAdapter();
    }

    /**
     * Re-injects every dependency against the new context and rebuilds the shared menu lists.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
