/*
 * Supplies getInstance_ factories for BambooChannelListRecyclerViewAdapter and keeps its context
 * and helper fields in step. The base constructor has already filled uiUtils, helper, pvpColors
 * and localizationHelper from the same context. init_ assigns them again through the same
 * getInstance_ lookups and copies context_ into the inherited context field.
 */
package com.evdevia.bamboomobileui.view.adapter.recyclerView;

import android.content.Context;

import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

public final class BambooChannelListRecyclerViewAdapter_
      extends BambooChannelListRecyclerViewAdapter
{

  private Context context_;
  private Object rootFragment_;

  private BambooChannelListRecyclerViewAdapter_(Context context) {
    super(context);
    context_ = context;
    init_();
  }

  private BambooChannelListRecyclerViewAdapter_(Context context, Object rootFragment) {
    super(context);
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static BambooChannelListRecyclerViewAdapter_ getInstance_(Context context) {
    return new BambooChannelListRecyclerViewAdapter_(context);
  }

  public static BambooChannelListRecyclerViewAdapter_ getInstance_(Context context, Object rootFragment) {
    return new BambooChannelListRecyclerViewAdapter_(context, rootFragment);
  }

  private void init_() {
    uiUtils = BambooUiUtils_.getInstance_(context_);
    helper = PvpHelper_.getInstance_(context_);
    pvpColors = PvpColors_.getInstance_(context_);
    localizationHelper = PvpLocalizationHelper_.getInstance_(context_);
    context = context_;
  }

  /**
   * Points the adapter at a new context and re-resolves every helper from it. Bound holders pick
   * up the change because the base class reads these fields at bind and event time.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
