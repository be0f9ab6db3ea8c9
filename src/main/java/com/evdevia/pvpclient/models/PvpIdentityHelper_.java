/*
 * Lazily creates one shared PvpIdentityHelper bound to the application context, swapping the
 * global OnViewChangedNotifier out during creation. Its init_ does nothing, and because the
 * current user is static, every instance and the base class read the same user.
 */
package com.evdevia.pvpclient.models;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PvpIdentityHelper_
    extends PvpIdentityHelper
{

    private static PvpIdentityHelper_ instance_;
    private Context context;
    private Object rootFragment;

    private PvpIdentityHelper_(Context context) {
        this.context = context;
    }

    private PvpIdentityHelper_(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
    }

    public static PvpIdentityHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PvpIdentityHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
