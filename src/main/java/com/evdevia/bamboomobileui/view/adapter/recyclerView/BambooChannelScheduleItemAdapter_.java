/*
 * Subclass with static factories that build a new adapter on each getInstance_ call. init_ fetches
 * the helpers again from the stored context and overwrites the superclass fields. rebind swaps
 * that context and reruns init_, but it does not change the click listener the superclass
 * constructor chose.
 */
package com.evdevia.bamboomobileui.view.adapter.recyclerView;

import android.content.Context;

import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper_;

public final class BambooChannelScheduleItemAdapter_
        extends BambooChannelScheduleItemAdapter {

    private Context context_;

    private Object rootFragment_;

    private BambooChannelScheduleItemAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    private BambooChannelScheduleItemAdapter_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static BambooChannelScheduleItemAdapter_ getInstance_(Context context) {
        return new BambooChannelScheduleItemAdapter_(context);
    }

    public static BambooChannelScheduleItemAdapter_ getInstance_(Context context, Object rootFragment) {
        return new BambooChannelScheduleItemAdapter_(context, rootFragment);
    }

    /**
     * Runs after the superclass constructor, so these assignments replace the ones the constructor
     * made.
     */
    private void init_() {
        uiUtils = BambooUiUtils_.getInstance_(context_);
        helper = PvpHelper_.getInstance_(context_);
        pvpColors = PvpColors_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
