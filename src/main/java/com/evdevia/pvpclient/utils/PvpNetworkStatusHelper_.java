/*
 * Keeps one PvpNetworkStatusHelper per process. It is built through the parent constructor with
 * the first caller's application context, so it reads the network state once at creation.
 */
package com.evdevia.pvpclient.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PvpNetworkStatusHelper_
  extends PvpNetworkStatusHelper
{

  private static PvpNetworkStatusHelper_ instance_;
  private Context appContext_;
  private Object rootFragment_;

  private PvpNetworkStatusHelper_(Context context) {
    super(context);
    appContext_ = context;
  }

  private PvpNetworkStatusHelper_(Context context, Object rootFragment) {
    super(context);
    appContext_ = context;
    rootFragment_ = rootFragment;
  }

  public static PvpNetworkStatusHelper_ getInstance_(Context context) {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new PvpNetworkStatusHelper_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  /**
   * Has nothing to do, because the parent constructor already sets every field.
   */
  private void init_() {
  }

}
