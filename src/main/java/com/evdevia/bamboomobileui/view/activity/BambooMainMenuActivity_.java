/*
 * Subclass that the app actually starts: it fills the base activity's collaborator fields, binds
 * its views and click handlers, and moves some methods onto other threads. onCreate swaps in its
 * own view-change notifier while init_ registers this activity, so the registration lands on that
 * notifier. The previous notifier is then restored and the layout is set. Each setContentView
 * overload fires the notifier, which runs onViewChanged: it looks up the views, maps clicks to the
 * base handlers and ends by calling afterViews. The dialog methods are posted to the UI thread,
 * getConfigDelayed runs on a background executor after 2000 ms, and IntentBuilder_ starts this
 * activity from a context or fragment.
 */
package com.evdevia.bamboomobileui.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpConfigModel_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.PvpTokenModel_;
import com.evdevia.pvpclient.models.PvpUpdater_;
import com.evdevia.pvpclient.models.PvpUserModel_;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BambooMainMenuActivity_ extends BambooMainMenuActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; only this activity is registered on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Objects stored through putBean, keyed by class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it replaces, so the same one can be put back once
        // init_ has registered this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Fields are filled before the base lifecycle runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier is restored. The override fires onViewChangedNotifier_, so
        // afterViews runs inside onCreate once the layout is inflated.
        setContentView(R.layout.activity_bamboo_main_menu);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Both pvpTokenModel and tokenModel come from the same PvpTokenModel_.getInstance_ call.
     */
    private void init_(Bundle savedInstanceState) {
        sharedPreferences = new SharedPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pvpHelper = PvpHelper_.getInstance_(this);
        pvpColors = PvpColors_.getInstance_(this);
        uiUtils = BambooUiUtils_.getInstance_(this);
        configModel = PvpConfigModel_.getInstance_(this);
        pvpUserModel = PvpUserModel_.getInstance_(this);
        pvpTokenModel = PvpTokenModel_.getInstance_(this);
        pvpUpdater = PvpUpdater_.getInstance_(this);
        tokenModel = PvpTokenModel_.getInstance_(this);
        localizationHelper = PvpLocalizationHelper_.getInstance_(this);
    }

    /**
     * Every overload notifies after inflating, so any later setContentView call rebinds the views
     * and runs afterViews again, including its config fetch.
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

    public static BambooMainMenuActivity_.IntentBuilder_ intent(Context context) {
        return new BambooMainMenuActivity_.IntentBuilder_(context);
    }

    public static BambooMainMenuActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new BambooMainMenuActivity_.IntentBuilder_(fragment);
    }

    public static BambooMainMenuActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new BambooMainMenuActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Unchecked cast; a class with no stored bean returns null.
     */
    @Override
    public <T> T getBean(Class<T> name) {
        return (T) beans_.get(name);
    }

    @Override
    public <T> void putBean(Class<T> name, T bean) {
        beans_.put(name, bean);
    }

    /**
     * Each cast assumes the layout id has that widget type. A click listener is attached only when
     * its view exists, and afterViews is called last so it sees the bound fields.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        main_menu_live_image = (ImageView) hasViews.internalFindViewById(R.id.main_menu_live_image);
        main_menu_vod_image = (ImageView) hasViews.internalFindViewById(R.id.main_menu_vod_image);
        main_menu_logout = (Button) hasViews.internalFindViewById(R.id.main_menu_logout);
        main_menu_login = (Button) hasViews.internalFindViewById(R.id.main_menu_login);
        main_menu_progress_view = (ProgressBar) hasViews.internalFindViewById(R.id.main_menu_progress_view);
        {
            View view = hasViews.internalFindViewById(R.id.main_menu_logout);
            if (view!=null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        BambooMainMenuActivity_.this.main_menu_logout();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.main_menu_login);
            if (view!=null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        BambooMainMenuActivity_.this.main_menu_login();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.main_menu_vod_image);
            if (view!=null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        BambooMainMenuActivity_.this.main_menu_vod_image();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.main_menu_live_image);
            if (view!=null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        BambooMainMenuActivity_.this.main_menu_live_image();
                    }

                }
                );
            }
        }
        afterViews();
    }

    @Override
    public void displayIflixDialog(final String redemptionUrl) {
        // Runs the dialog on the UI thread with zero delay, whatever thread the voucher callback
        // arrives on.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BambooMainMenuActivity_.super.displayIflixDialog(redemptionUrl);
            }

        }
        , 0);
    }

    @Override
    void showExitPrompt() {
        // Also posted to the UI thread, though it is called from dispatchKeyEvent.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BambooMainMenuActivity_.super.showExitPrompt();
            }

        }
        , 0);
    }

    @Override
    void getConfigDelayed() {
        // The task has an empty id and serial, and a 2000 ms delay before the config request.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 2000, "") {

            @Override
            public void execute() {
                // Exceptions are passed to the default uncaught handler, so a failure does not
                // disappear silently on the executor thread.
                try {
                    BambooMainMenuActivity_.super.getConfigDelayed();
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    /**
     * Builds intents for this activity. A fragment passed to a constructor decides which object
     * starts it.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<BambooMainMenuActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BambooMainMenuActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context.
            super(fragment.getActivity(), BambooMainMenuActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BambooMainMenuActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment first, then the platform fragment, then an Activity context.
         * Any other context starts the activity with no result, and the request code is ignored.
         * The support fragment call does not pass lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
