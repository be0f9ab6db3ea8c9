/*
 * Creates interceptors whose sharedPreferences are built from a given context. Each getInstance_
 * call returns a new object rather than a shared one, and both constructors run init_ before
 * returning, so the field is set before intercept can be called.
 */
package com.evdevia.pvpclient.services;

import android.content.Context;

import com.evdevia.pvpclient.models.SharedPreferences_;

public final class PvpHttpRequestInterceptor_ extends PvpHttpRequestInterceptor
{
  private Context appContext;
  /**
   * Stored by the second constructor and not read elsewhere in this class.
   */
  private Object rootFragment;

  private PvpHttpRequestInterceptor_(Context context)
  {
    this.appContext = context;
    init_();
  }

  private PvpHttpRequestInterceptor_(Context context, Object rootFragment) {
    this.appContext = context;
    this.rootFragment = rootFragment;
    init_();
  }

  public static PvpHttpRequestInterceptor_ getInstance_(Context context) {
    return new PvpHttpRequestInterceptor_(context);
  }

  public static PvpHttpRequestInterceptor_ getInstance_(Context context, Object rootFragment) {
    return new PvpHttpRequestInterceptor_(context, rootFragment);
  }

  private void init_() {
    this.sharedPreferences = new SharedPreferences_(this.appContext);
  }

  /**
   * Switches to a new context and replaces sharedPreferences with one built over it.
   */
  public void rebind(Context context) {
    this.appContext = context;
    init_();
  }
}
