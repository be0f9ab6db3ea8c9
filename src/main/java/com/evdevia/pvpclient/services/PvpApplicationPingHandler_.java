/*
 * Provides one shared PvpApplicationPingHandler for the app, created on the first getInstance_
 * call. Its inherited fields are filled with the helper, token model and user model instances, and
 * afterInject runs once they are all set.
 */
package com.evdevia.pvpclient.services;

import android.content.Context;

import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.PvpTokenModel_;
import com.evdevia.pvpclient.models.PvpUserModel_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PvpApplicationPingHandler_ extends PvpApplicationPingHandler
{
  /**
   * Created lazily and then reused by every later getInstance_ call.
   */
  private static PvpApplicationPingHandler_ instance_;
  private Context appContext;
  private Object rootFragment;

  private PvpApplicationPingHandler_(Context context)
  {
    this.appContext = context;
  }

  private PvpApplicationPingHandler_(Context context, Object rootFragment) {
    this.appContext = context;
    this.rootFragment = rootFragment;
  }

  public static PvpApplicationPingHandler_ getInstance_(Context context) {
    if (instance_ == null) {
      // The current view notifier is swapped out for null while the instance is built and restored
      // afterwards. This keeps construction from registering with whatever notifier is active.
      OnViewChangedNotifier onViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(null);

      // Holds the application context rather than the caller's context, so the singleton is not
      // tied to an activity.
      instance_ = new PvpApplicationPingHandler_(context
              .getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    }
    return instance_;
  }

  private void init_()
  {
    this.pvpHelper = PvpHelper_.getInstance_(this.appContext);
    this.pvpTokenModel = PvpTokenModel_.getInstance_(this.appContext);
    this.pvpUserModel = PvpUserModel_.getInstance_(this.appContext);
    this.context = this.appContext;
    // Runs last, after every injected field has been assigned.
    afterInject();
  }
}
