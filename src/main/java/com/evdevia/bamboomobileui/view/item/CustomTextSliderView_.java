/*
 * Creates CustomTextSliderView instances through two static factories; each constructor stores the
 * given context (the second also a root object) and then calls init_, which fills the inherited
 * pvpHelper, pvpColors and uiUtils fields from that context.
 */
package com.evdevia.bamboomobileui.view.item;

import android.content.Context;

import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper_;

public final class CustomTextSliderView_
    extends CustomTextSliderView
{

    private Context context_;
    private Object rootFragment_;

    private CustomTextSliderView_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    private CustomTextSliderView_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static CustomTextSliderView_ getInstance_(Context context) {
        return new CustomTextSliderView_(context);
    }

    public static CustomTextSliderView_ getInstance_(Context context, Object rootFragment) {
        return new CustomTextSliderView_(context, rootFragment);
    }

    private void init_() {
        pvpHelper = PvpHelper_.getInstance_(context_);
        pvpColors = PvpColors_.getInstance_(context_);
        this.uiUtils = BambooUiUtils_.getInstance_(context_);
    }

    /**
     * Replaces the stored context and reruns init_, so the three inherited helpers are fetched
     * again for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
