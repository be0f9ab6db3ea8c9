/*
 * Subclass of BambooPlayerActivity wired through the AndroidAnnotations runtime: it fetches the
 * helper, colour and channel-model singletons, binds the four views once a content view is set,
 * and then runs initActivity. onCreate registers this activity as listener on its own notifier,
 * fills the singletons, calls the base onCreate, restores the previous notifier and finally sets
 * the layout, whose setContentView override triggers onViewChanged. The overlay show and hide
 * methods are rerouted to the UI thread, and IntentBuilder_ builds the intent that starts this
 * class from a context or from either kind of fragment.
 */
package com.evdevia.bamboomobileui.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;

import com.evdevia.bamboomobileui.R;
import com.evdevia.pvpclient.models.PvpChannelModel_;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BambooPlayerActivity_
  extends BambooPlayerActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping in this instance's notifier makes the registration in init_ land on
    // onViewChangedNotifier_; the old notifier is put back before setContentView, which notifies
    // onViewChangedNotifier_ directly.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set last, after the singletons exist, because the resulting onViewChanged runs
    // initActivity, which reads pvpColors, pvpHelper and channelModel.
    setContentView(R.layout.activity_bamboo_player);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    pvpHelper = PvpHelper_.getInstance_(this);
    pvpColors = PvpColors_.getInstance_(this);
    channelModel = PvpChannelModel_.getInstance_(this);
  }

  /**
   * Each setContentView variant notifies the listener, so onViewChanged and with it initActivity
   * run again on every call.
   */
  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static BambooPlayerActivity_.IntentBuilder_ intent(Context context) {
    return new BambooPlayerActivity_.IntentBuilder_(context);
  }

  public static BambooPlayerActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new BambooPlayerActivity_.IntentBuilder_(fragment);
  }

  public static BambooPlayerActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new BambooPlayerActivity_.IntentBuilder_(supportFragment);
  }

  /**
   * Lookup is by exact class, and getBean returns null for a class that was never put.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> clazz) {
    return (T) beans_.get(clazz);
  }

  @Override
  public <T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Resolved in the layout just set; an id absent from that layout leaves its field null.
    videoView = (VideoView) hasViews.internalFindViewById(R.id.video_view);
    activity_player_main_layout = (RelativeLayout) hasViews.internalFindViewById(R.id.activity_player_main_layout);
    player_progress_bar = (ProgressBar) hasViews.internalFindViewById(R.id.player_progress_bar);
    player_overlay_container = (FrameLayout) hasViews.internalFindViewById(R.id.player_overlay_container);
    initActivity();
  }

  @Override
  void displayOverlayFragment() {
    // Both overlay methods hand the base implementation to UiThreadExecutor with an empty id and
    // zero delay, so the fragment transaction and animation run on the UI thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BambooPlayerActivity_.super.displayOverlayFragment();
      }
    }, 0L);
  }

  @Override
  void removeOverlayFragment() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        BambooPlayerActivity_.super.removeOverlayFragment();
      }
    }, 0L);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<BambooPlayerActivity_.IntentBuilder_>
  {

    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, BambooPlayerActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's activity becomes the context, and the fragment itself is kept so
      // startForResult can deliver the result to it.
      super(fragment.getActivity(), BambooPlayerActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), BambooPlayerActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Precedence is AndroidX fragment, then platform fragment, then an Activity context; a
      // context that is not an Activity can only start the activity, so requestCode goes unused on
      // that path.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_!= null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

  }

}
