/*
 * Holds one process-wide PvpLocalizationHelper. It is created on the first getInstance_ call with
 * the application context, and its preferences and context fields are set before it is returned.
 */
package com.evdevia.pvpclient.utils;

import android.content.Context;

import com.evdevia.pvpclient.models.SharedPreferences_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PvpLocalizationHelper_
  extends PvpLocalizationHelper
{

  private static PvpLocalizationHelper_ instance_;
  private Context appContext_;
  private Object rootFragment_;

  private PvpLocalizationHelper_(Context context) {
    appContext_ = context;
  }

  private PvpLocalizationHelper_(Context context, Object rootFragment) {
    appContext_ = context;
    rootFragment_ = rootFragment;
  }

  public static PvpLocalizationHelper_ getInstance_(Context context) {
    if (instance_ == null) {
      // The current view-change notifier is swapped for null while the instance is built and
      // restored afterwards, so setup runs with no notifier installed.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new PvpLocalizationHelper_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    sharedPreferences = new SharedPreferences_(appContext_);
    context = appContext_;
  }

}
