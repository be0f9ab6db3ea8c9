/*
 * Creates the settings adapter for a context. The factories call private constructors, which store
 * the context and run init_. init_ looks up the preferences, localization, encryption, token and
 * helper objects, then calls initAdapter to build the section list. rebind repeats this for
 * another context.
 */
package com.evdevia.bamboomobileui.view.adapter;

import android.content.Context;

import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.PvpTokenModel_;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.utils.PvpEncryptionHelper_;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

public final class BambooSettingsListAdapter_
        extends BambooSettingsListAdapter {
    private Context context_;
    private Object rootFragment_;

    private BambooSettingsListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private BambooSettingsListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static BambooSettingsListAdapter_ getInstance_(Context context) {
        return new BambooSettingsListAdapter_(context);
    }

    public static BambooSettingsListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new BambooSettingsListAdapter_(context, rootFragment);
    }

    /**
     * Every helper must be assigned before initAdapter runs, because loadSettings calls
     * tokenModel, pvpHelper, localizationHelper and encryptionHelper directly and would throw if
     * any of them were null.
     */
    private void init_() {
        prefs = new SharedPreferences_(context_);
        localizationHelper = PvpLocalizationHelper_.getInstance_(context_);
        encryptionHelper = PvpEncryptionHelper_.getInstance_(context_);
        tokenModel = PvpTokenModel_.getInstance_(context_);
        pvpHelper = PvpHelper_.getInstance_(context_);
        context = context_;
        initAdapter();
    }

    /**
     * Re-resolves the helpers for the new context and rebuilds the settings on the same adapter
     * instance, so the login, language and purchase rows are refreshed.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
