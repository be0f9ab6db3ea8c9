/*
 * Adds runtime wiring on top of BambooSplashScreenActivity: it injects the preferences and shared
 * model beans, binds the splash views, and moves the base class's work onto the right threads. The
 * injection in init_ runs before the base onCreate. Setting the layout fires onViewChanged, which
 * binds the views and then calls afterViews. UI-facing methods are posted to the main thread, some
 * after a delay. Network and teardown methods run on a background executor instead. IntentBuilder_
 * starts the activity from a context or either fragment type.
 */
package com.evdevia.bamboomobileui.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.pvpclient.models.PvpChannelModel_;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpConfigModel_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.PvpTokenModel_;
import com.evdevia.pvpclient.models.PvpUpdater_;
import com.evdevia.pvpclient.models.PvpUserModel_;
import com.evdevia.pvpclient.models.PvpUserPurchaseModel_;
import com.evdevia.pvpclient.models.SharedPreferences_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import pl.droidsonroids.gif.GifImageView;

public final class BambooSplashScreenActivity_
        extends BambooSplashScreenActivity
        implements BeanHolder, org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Per-activity notifier; it is installed only during onCreate, so listeners registered then
     * are told when this activity's content view is set.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Beans keyed by their class, filled only through putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registerOnViewChangedListener call inside init_
        // attaches to it rather than to whatever notifier was current.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection happens before the base onCreate, so the base class can already use the models
        // and preferences there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so later registrations by other components do not land on
        // this activity.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires notifyViewChanged, so view binding and afterViews run only
        // after the base onCreate has finished.
        setContentView(R.layout.activity_bamboo_splash_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever view type the caller expects; a wrong type fails with
        // ClassCastException at the caller's assignment.
        return ((T) (findViewById(id)));
    }

    /**
     * Builds the preferences wrapper and fetches each model through its getInstance_ factory.
     * Registering this activity as a view listener must happen while onCreate has its own notifier
     * installed.
     */
    private void init_(Bundle savedInstanceState) {
        sharedPreferences = new SharedPreferences_(this);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        configModel = PvpConfigModel_.getInstance_(this);
        channelModel = PvpChannelModel_.getInstance_(this);
        pvpUserModel = PvpUserModel_.getInstance_(this);
        pvpTokenModel = PvpTokenModel_.getInstance_(this);
        userPurchaseModel = PvpUserPurchaseModel_.getInstance_(this);
        pvpHelper = PvpHelper_.getInstance_(this);
        pvpColors = PvpColors_.getInstance_(this);
        pvpUpdater = PvpUpdater_.getInstance_(this);
        uiUtils = BambooUiUtils_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so the view fields are rebound whichever overload
        // is used.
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

    /**
     * Entry points for building a launch intent; the fragment variants let results go back to that
     * fragment.
     */
    public static BambooSplashScreenActivity_.IntentBuilder_ intent(Context context) {
        return new BambooSplashScreenActivity_.IntentBuilder_(context);
    }

    public static BambooSplashScreenActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new BambooSplashScreenActivity_.IntentBuilder_(fragment);
    }

    public static BambooSplashScreenActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new BambooSplashScreenActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Each lookup is cast to the expected widget type. A layout missing one of these ids
        // leaves that field null before afterViews runs.
        splash_screen_main_view = ((RelativeLayout) hasViews.internalFindViewById(R.id.splash_screen_main_view));
        splash_screen_progress_view = ((ProgressBar) hasViews.internalFindViewById(R.id.splash_screen_progress_view));
        splash_custom_progress_view = ((GifImageView) hasViews.internalFindViewById(R.id.splash_custom_progress_view));
        splash_screen_background_gif = ((GifImageView) hasViews.internalFindViewById(R.id.splash_screen_background_gif));
        splash_screen_background_image = ((ImageView) hasViews.internalFindViewById(R.id.splash_screen_background_image));
        afterViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 is routed, to the onboarding handler; any other code gets no
        // handling beyond the superclass.
        switch (requestCode) {
            case 1000:
                onOnboardingActivityResult(resultCode);
                break;
            default:
                break;
        }
    }

    @Override
    void showProgressBar(final int delay) {
        // Posts the base implementation to the main thread with no delay, so callers on a
        // background thread can use it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BambooSplashScreenActivity_.super.showProgressBar(delay);
            }

        }
                , 0L);
    }

    @Override
    void showErrorDialog() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BambooSplashScreenActivity_.super.showErrorDialog();
            }

        }
                , 0L);
    }

    @Override
    public void openSubscriptionPage() {
        // Opens the subscription page on the main thread after a 500 ms delay.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BambooSplashScreenActivity_.super.openSubscriptionPage();
            }

        }
                , 500L);
    }

    @Override
    void enterApplicationDelayed() {
        // Enters the application on the main thread after 2000 ms, which keeps the splash screen
        // visible for that long.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BambooSplashScreenActivity_.super.enterApplicationDelayed();
            }

        }
                , 2000L);
    }

    @Override
    void showUpdateDialog() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BambooSplashScreenActivity_.super.showUpdateDialog();
            }

        }
                , 0L);
    }

    @Override
    void getConfig() {
        // Runs the config fetch on a background executor with no delay, so the network work stays
        // off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    BambooSplashScreenActivity_.super.getConfig();
                } catch (Throwable e) {
                    // Any throwable is handed to the default uncaught-exception handler, so a
                    // failure in the background task is not silently lost.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getConfigDelayed() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    BambooSplashScreenActivity_.super.getConfigDelayed();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void killApp() {
        // Schedules the base killApp on a background thread 1000 ms after the call.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 1000L, "") {

            @Override
            public void execute() {
                try {
                    BambooSplashScreenActivity_.super.killApp();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Holds the launching fragment, if any, so startForResult can route the result back to it.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<BambooSplashScreenActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BambooSplashScreenActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), BambooSplashScreenActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BambooSplashScreenActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive results, so the request code is
                        // dropped and the activity is started normally.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
