/*
 * Builds BambooNodeRecyclerViewAdapter instances through two static factories, each returning a
 * new instance. After the parent constructor has run, init_ assigns the inherited helper,
 * pvpColors and localizationHelper fields from getInstance_ lookups for the stored context. rebind
 * swaps that context and repeats the same assignments, so the three fields then follow the new
 * context.
 */
package com.evdevia.bamboomobileui.view.adapter.recyclerView;

import android.content.Context;

import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

public final class BambooNodeRecyclerViewAdapter_
    extends BambooNodeRecyclerViewAdapter
{

    private Context context_;
    private Object rootFragment_;

    private BambooNodeRecyclerViewAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    private BambooNodeRecyclerViewAdapter_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static BambooNodeRecyclerViewAdapter_ getInstance_(Context context) {
        return new BambooNodeRecyclerViewAdapter_(context);
    }

    public static BambooNodeRecyclerViewAdapter_ getInstance_(Context context, Object rootFragment) {
        return new BambooNodeRecyclerViewAdapter_(context, rootFragment);
    }

    private void init_() {
        helper = PvpHelper_.getInstance_(context_);
        pvpColors = PvpColors_.getInstance_(context_);
        localizationHelper = PvpLocalizationHelper_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
