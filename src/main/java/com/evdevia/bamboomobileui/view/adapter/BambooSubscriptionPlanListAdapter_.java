/*
 * Builds BambooSubscriptionPlanListAdapter through the getInstance_ factories and fills the base
 * class's helper fields, which the base class never sets itself. init_ resolves the preferences,
 * PvpHelper, PvpColors and localization helper from context_ and copies context_ into the
 * inherited context field. rebind repeats that lookup for a new context.
 */
package com.evdevia.bamboomobileui.view.adapter;

import android.content.Context;

import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

public final class BambooSubscriptionPlanListAdapter_
      extends BambooSubscriptionPlanListAdapter
{

  private Context context_;
  private Object rootFragment_;

  /**
   * The constructors are private, so getInstance_ is the only way to get a fully initialized
   * adapter.
   */
  private BambooSubscriptionPlanListAdapter_(Context context) {
    context_ = context;
    init_();
  }

  private BambooSubscriptionPlanListAdapter_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static BambooSubscriptionPlanListAdapter_ getInstance_(Context context) {
    return new BambooSubscriptionPlanListAdapter_(context);
  }

  public static BambooSubscriptionPlanListAdapter_ getInstance_(Context context, Object rootFragment) {
    return new BambooSubscriptionPlanListAdapter_(context, rootFragment);
  }

  private void init_() {
    prefs = new SharedPreferences_(context_);
    pvpHelper = PvpHelper_.getInstance_(context_);
    pvpColors = PvpColors_.getInstance_(context_);
    localizationHelper = PvpLocalizationHelper_.getInstance_(context_);
    context = context_;
  }

  /**
   * Holders already created keep working after rebind, because bind reads the outer adapter's
   * helper fields each time it runs.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
