/*
 * Keeps one PvpEncryptionHelper for the whole process. The first getInstance_ call builds it on
 * the application context, sets its preferences, network-status helper and context fields, and
 * then runs init(). Later calls return that same object.
 */
package com.evdevia.pvpclient.utils;

import android.content.Context;

import com.evdevia.pvpclient.models.SharedPreferences_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PvpEncryptionHelper_
  extends PvpEncryptionHelper
{

  private static PvpEncryptionHelper_ instance_;
  private Context appContext_;
  private Object rootFragment_;

  private PvpEncryptionHelper_(Context context) {
    appContext_ = context;
  }

  private PvpEncryptionHelper_(Context context, Object rootFragment) {
    appContext_ = context;
    rootFragment_ = rootFragment;
  }

  public static PvpEncryptionHelper_ getInstance_(Context context) {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      // Only the first caller's application context is kept; contexts passed on later calls are
      // ignored.
      instance_ = new PvpEncryptionHelper_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    sharedPreferences = new SharedPreferences_(appContext_);
    pvpNetworkStatusHelper = PvpNetworkStatusHelper_.getInstance_(appContext_);
    context = appContext_;
    // Runs after the fields are assigned, so init() can already use them.
    init();
  }

}
