/*
 * A factory subclass that sets pvpHelper from the context and then runs afterInject, so every
 * instance has its heights and animators ready. Each getInstance_ call returns a new instance.
 * rebind swaps the context and runs init again, which recomputes the heights and replaces both
 * animators.
 */
package com.evdevia.bamboomobileui.util;

import android.content.Context;

import com.evdevia.pvpclient.models.PvpHelper_;

public final class ParallaxHeaderController_
    extends ParallaxHeaderController
{

    private Context context_;
    private Object rootFragment_;

    private ParallaxHeaderController_(Context context) {
        context_ = context;
        init_();
    }

    private ParallaxHeaderController_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ParallaxHeaderController_ getInstance_(Context context) {
        return new ParallaxHeaderController_(context);
    }

    public static ParallaxHeaderController_ getInstance_(Context context, Object rootFragment) {
        return new ParallaxHeaderController_(context, rootFragment);
    }

    private void init_() {
        pvpHelper = PvpHelper_.getInstance_(context_);
        afterInject();
    }

    /**
     * Animators already started before rebind keep running; only later calls use the new ones.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
