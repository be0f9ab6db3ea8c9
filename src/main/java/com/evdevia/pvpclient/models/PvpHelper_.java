/*
 * Supplies one shared PvpHelper, created on the first getInstance_ call from the application
 * context and reused afterwards, so later context arguments are ignored. While it is built, the
 * global OnViewChangedNotifier is swapped for null and then restored.
 */
package com.evdevia.pvpclient.models;

import android.content.Context;

import com.evdevia.pvpclient.services.PvpRestService_;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PvpHelper_
    extends PvpHelper
{

    private static PvpHelper_ instance_;
    private Context applicationContext;
    private Object rootFragment;

    private PvpHelper_(Context context) {
        applicationContext = context;
    }

    private PvpHelper_(Context context, Object rootFragment) {
        applicationContext = context;
        this.rootFragment = rootFragment;
    }

    public static PvpHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PvpHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Dependencies are assigned before init() so that init() can already use sharedPreferences,
     * the localization helper, the context and the REST service.
     */
    private void init_() {
        sharedPreferences = new SharedPreferences_(applicationContext);
        localizationHelper = PvpLocalizationHelper_.getInstance_(applicationContext);
        context = applicationContext;
        restService = new PvpRestService_(applicationContext);
        init();
    }

}
