/*
 * Supplies one shared PvpLocationHelper built on the first caller's application context, with only
 * its preferences set here. Its context field stays unset until getCurrentLocation runs, which
 * getCurrentCountryCode triggers.
 */
package com.evdevia.pvpclient.utils;

import android.content.Context;

import com.evdevia.pvpclient.models.SharedPreferences_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PvpLocationHelper_
  extends PvpLocationHelper
{

  private static PvpLocationHelper_ instance_;
  private Context appContext_;
  private Object rootFragment_;

  private PvpLocationHelper_(Context context) {
    appContext_ = context;
  }

  private PvpLocationHelper_(Context context, Object rootFragment) {
    appContext_ = context;
    rootFragment_ = rootFragment;
  }

  public static PvpLocationHelper_ getInstance_(Context context) {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      // Later calls get this object even when they pass a different context.
      instance_ = new PvpLocationHelper_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    sharedPreferences = new SharedPreferences_(appContext_);
  }

}
