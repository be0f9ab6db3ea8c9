/*
 * Builds adapters through two static getInstance_ factories, each creating a new instance, and
 * fills the helper fields after the parent constructor has run. init_ gives sharedPreferences its
 * value, which the parent leaves unset, fetches uiUtils, helper and localizationHelper again for
 * the stored context, and copies that context into the parent's field. rebind switches to another
 * context by running init_ again.
 */
package com.evdevia.bamboomobileui.view.adapter.recyclerView;

import android.content.Context;

import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

public final class BambooEntryTwoColRecyclerViewAdapter_
    extends BambooEntryTwoColRecyclerViewAdapter
{

    private Context context_;
    private Object rootFragment_;

    private BambooEntryTwoColRecyclerViewAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    private BambooEntryTwoColRecyclerViewAdapter_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static BambooEntryTwoColRecyclerViewAdapter_ getInstance_(Context context) {
        return new BambooEntryTwoColRecyclerViewAdapter_(context);
    }

    public static BambooEntryTwoColRecyclerViewAdapter_ getInstance_(Context context, Object rootFragment) {
        return new BambooEntryTwoColRecyclerViewAdapter_(context, rootFragment);
    }

    private void init_() {
        sharedPreferences = new SharedPreferences_(context_);
        uiUtils = BambooUiUtils_.getInstance_(context_);
        helper = PvpHelper_.getInstance_(context_);
        localizationHelper = PvpLocalizationHelper_.getInstance_(context_);
        context = context_;
    }

    /**
     * Each handler reads the context field when it runs, so handlers that fire later use the new
     * context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
