/*
 * Subclass whose static factories each build a new adapter. init_ runs after the superclass
 * constructor and assigns a new SharedPreferences_ plus the uiUtils, helper, entry model, purchase
 * model, colors and localization helpers from the stored context, then sets context to it. rebind
 * replaces the stored context and reruns init_, so every one of these fields is refreshed,
 * including a fresh SharedPreferences_ instance.
 */
package com.evdevia.bamboomobileui.view.adapter.recyclerView;

import android.content.Context;

import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpEntryModel_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.PvpUserPurchaseModel_;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

public final class BambooEntryListRecyclerViewAdapter_
        extends BambooEntryListRecyclerViewAdapter {

    private Context context_;

    private Object rootFragment_;

    private BambooEntryListRecyclerViewAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    private BambooEntryListRecyclerViewAdapter_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static BambooEntryListRecyclerViewAdapter_ getInstance_(Context context) {
        return new BambooEntryListRecyclerViewAdapter_(context);
    }

    public static BambooEntryListRecyclerViewAdapter_ getInstance_(Context context, Object rootFragment) {
        return new BambooEntryListRecyclerViewAdapter_(context, rootFragment);
    }

    /**
     * Assigns over whatever the superclass constructor set, so the values from this context take
     * effect.
     */
    private void init_() {
        sharedPreferences = new SharedPreferences_(context_);
        uiUtils = BambooUiUtils_.getInstance_(context_);
        helper = PvpHelper_.getInstance_(context_);
        pvpEntryModel = PvpEntryModel_.getInstance_(context_);
        pvpUserPurchaseModel = PvpUserPurchaseModel_.getInstance_(context_);
        pvpColors = PvpColors_.getInstance_(context_);
        localizationHelper = PvpLocalizationHelper_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
