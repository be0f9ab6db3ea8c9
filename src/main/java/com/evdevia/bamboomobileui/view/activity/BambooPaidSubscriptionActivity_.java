/*
 * Wires the paid subscription activity to the runtime and moves many of its superclass operations
 * onto a chosen thread. onCreate makes a private view-change notifier current, injects
 * preferences, a plan list adapter and several model, helper and UI utility objects, runs the
 * superclass onCreate, then inflates the premium subscription layout. That inflation triggers
 * onViewChanged, which binds views to inherited fields, forwards clicks to same-named superclass
 * methods and calls afterViews last. Most show, hide and loader overrides post their superclass
 * call to the UI thread, and one runs on a background executor. intent(...) launches the screen
 * from a context or fragment.
 */
package com.evdevia.bamboomobileui.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager2.widget.ViewPager2;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.bamboomobileui.view.adapter.BambooSubscriptionPlanListAdapter_;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.PvpTokenModel_;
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

public final class BambooPaidSubscriptionActivity_
    extends BambooPaidSubscriptionActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Receives the registration made in init_. Each setContentView below notifies it, which is
     * what calls onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed bean registry behind getBean and putBean. A repeated putBean for a class
     * overwrites the earlier bean, and an unknown class returns null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Made current before init_ so the listener registration inside init_ lands on this
        // activity's notifier and not on the one previously current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Every injected field is set before super.onCreate, so the superclass can use the
        // adapter, models and helpers in its own onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps registrations made later elsewhere from attaching
        // to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is inflated after super.onCreate, so view fields are null during it. The
        // overridden setContentView then binds them.
        setContentView(R.layout.activity_bamboo_premium_subscription);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast trusts the caller's type. A wrong type fails at the caller's assignment, and an
        // id absent from the layout gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        sharedPreferences = new SharedPreferences_(this);
        // Only effective while onViewChangedNotifier_ is current, which onCreate guarantees by
        // wrapping this call.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        planListAdapter = BambooSubscriptionPlanListAdapter_.getInstance_(this, null);
        tokenModel = PvpTokenModel_.getInstance_(this);
        helper = PvpHelper_.getInstance_(this);
        pvpColors = PvpColors_.getInstance_(this);
        uiUtils = BambooUiUtils_.getInstance_(this);
        userModel = PvpUserModel_.getInstance_(this);
        localizationHelper = PvpLocalizationHelper_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so replacing the layout rebinds all view fields
        // and click listeners.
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
     * The overloads take a Context, a framework Fragment or an AndroidX Fragment, and the builder
     * keeps the fragment so the launch result returns to it.
     */
    public static BambooPaidSubscriptionActivity_ .IntentBuilder_ intent(Context context) {
        return new BambooPaidSubscriptionActivity_ .IntentBuilder_(context);
    }

    public static BambooPaidSubscriptionActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new BambooPaidSubscriptionActivity_ .IntentBuilder_(fragment);
    }

    public static BambooPaidSubscriptionActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new BambooPaidSubscriptionActivity_ .IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the inflated layout lacks that id, and the field then stays
        // null.
        product_fragment = ((ViewGroup) hasViews.internalFindViewById(R.id.product_fragment));
        confirm_password = ((EditText) hasViews.internalFindViewById(R.id.confirm_password));
        switch_to_auth_view = ((TextView) hasViews.internalFindViewById(R.id.switch_to_auth_view));
        auth_fragment_container = ((ViewGroup) hasViews.internalFindViewById(R.id.auth_fragment_container));
        plan_list_listview = ((ViewPager2) hasViews.internalFindViewById(R.id.plan_list_listview));
        faq_link = ((TextView) hasViews.internalFindViewById(R.id.faq_link));
        terms_of_use_link = ((TextView) hasViews.internalFindViewById(R.id.terms_of_use_link));
        free_trial_message = ((TextView) hasViews.internalFindViewById(R.id.free_trial_message));
        subscription_item_icon = ((ImageView) hasViews.internalFindViewById(R.id.subscription_item_icon));
        card_border = ((ConstraintLayout) hasViews.internalFindViewById(R.id.card_border));
        purchase_dialog_main_view = ((CardView) hasViews.internalFindViewById(R.id.purchase_dialog_main_view));
        subscribe_button = ((Button) hasViews.internalFindViewById(R.id.subscribe_button));
        cancel_button = ((Button) hasViews.internalFindViewById(R.id.cancel_button));
        restore_button = ((TextView) hasViews.internalFindViewById(R.id.restore_button));
        activity_registration_image_bg = ((ImageView) hasViews.internalFindViewById(R.id.activity_registration_image_bg));
        skip_button = ((TextView) hasViews.internalFindViewById(R.id.skip_button));
        premium_title_text = ((TextView) hasViews.internalFindViewById(R.id.premium_title_text));
        select_option_text = ((TextView) hasViews.internalFindViewById(R.id.select_option_text));
        ll_skip_button = ((ViewGroup) hasViews.internalFindViewById(R.id.ll_skip_button));
        content = ((LinearLayout) hasViews.internalFindViewById(R.id.content));
        containerWrapper = ((LinearLayout) hasViews.internalFindViewById(R.id.container_wrapper));
        progress_subscription = ((ProgressBar) hasViews.internalFindViewById(R.id.progress_subscription));
        container_nestedview_content = ((NestedScrollView) hasViews.internalFindViewById(R.id.container_nestedview_content));
        container_premium_subscription = ((RelativeLayout) hasViews.internalFindViewById(R.id.container_premium_subscription));
        appLogo = ((ImageView) hasViews.internalFindViewById(R.id.app_logo));
        // Listeners are attached only to views that exist, so a layout missing one of these views
        // still inflates without a crash.
        if (switch_to_auth_view!= null) {
            switch_to_auth_view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Calls the inherited method of the same name, so what a click does is decided
                    // in the superclass.
                    BambooPaidSubscriptionActivity_ .this.switch_to_auth_view();
                }

            }
            );
        }
        if (subscribe_button!= null) {
            subscribe_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BambooPaidSubscriptionActivity_ .this.subscribe_button();
                }

            }
            );
        }
        if (restore_button!= null) {
            restore_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BambooPaidSubscriptionActivity_ .this.restore_button();
                }

            }
            );
        }
        if (cancel_button!= null) {
            cancel_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BambooPaidSubscriptionActivity_ .this.cancel_button();
                }

            }
            );
        }
        if (faq_link!= null) {
            faq_link.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BambooPaidSubscriptionActivity_ .this.faq_link();
                }

            }
            );
        }
        if (skip_button!= null) {
            skip_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BambooPaidSubscriptionActivity_ .this.skip_button();
                }

            }
            );
        }
        // Runs after every field is bound and every listener attached, so afterViews can use any
        // of the views above.
        afterViews();
    }

    @Override
    public void setauthFragmentHeight(final int height) {
        // Always posted, even from the main thread. The height change therefore takes effect after
        // the current call returns, not synchronously.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches the superclass body. Calling the plain method
                // here would reach this override again and post itself endlessly.
                BambooPaidSubscriptionActivity_ .super.setauthFragmentHeight(height);
            }

        }
        , 0);
    }

    @Override
    void showRegisterView() {
        // Like most overrides below, this queues the superclass call on the UI thread with no
        // delay. Callers on any thread may use it, but the view change happens only after they
        // return.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooPaidSubscriptionActivity_ .super.showRegisterView();
            }

        }
        , 0);
    }

    @Override
    void showRegisterView(final String email) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooPaidSubscriptionActivity_ .super.showRegisterView(email);
            }

        }
        , 0);
    }

    @Override
    void purchaseBlocked() {
        // Unlike the other UI overrides, this runs the superclass body at once when already on the
        // main thread and posts only from other threads.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.purchaseBlocked();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooPaidSubscriptionActivity_ .super.purchaseBlocked();
            }

        }
        , 0);
    }

    @Override
    void showSubscriptionView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooPaidSubscriptionActivity_ .super.showSubscriptionView();
            }

        }
        , 0);
    }

    @Override
    void hideSubscriptionView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooPaidSubscriptionActivity_ .super.hideSubscriptionView();
            }

        }
        , 0);
    }

    @Override
    void hideRegisterView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooPaidSubscriptionActivity_ .super.hideRegisterView();
            }

        }
        , 0);
    }

    @Override
    void showLoginView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooPaidSubscriptionActivity_ .super.showLoginView();
            }

        }
        , 0);
    }

    @Override
    void hideLoginView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooPaidSubscriptionActivity_ .super.hideLoginView();
            }

        }
        , 0);
    }

    @Override
    void showAuthFragment(final androidx.fragment.app.Fragment fragment) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooPaidSubscriptionActivity_ .super.showAuthFragment(fragment);
            }

        }
        , 0);
    }

    @Override
    void hideAuthFragment() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooPaidSubscriptionActivity_ .super.hideAuthFragment();
            }

        }
        , 0);
    }

    @Override
    public void setThemeOptions(final String keyName) {
        // Delayed by 500 ms. If setThemeOptions and setLoaderVisibility are called together, the
        // loader change runs first and the theme follows about half a second later.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooPaidSubscriptionActivity_ .super.setThemeOptions(keyName);
            }

        }
        , 500);
    }

    @Override
    public void setLoaderVisibility(final int visibilty) {
        // The visibility value is captured in a final parameter so the posted task applies the
        // value given at call time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooPaidSubscriptionActivity_ .super.setLoaderVisibility(visibilty);
            }

        }
        , 0);
    }

    @Override
    void getPurchaseList() {
        // Even when invoked on the main thread, the purchase list request waits until the current
        // UI work finishes.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooPaidSubscriptionActivity_ .super.getPurchaseList();
            }

        }
        , 0);
    }

    @Override
    public void onPurchaseProductsLoaded(final int size) {
        // Safe to call from a non-UI callback thread; the product count is handed to the
        // superclass on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooPaidSubscriptionActivity_ .super.onPurchaseProductsLoaded(size);
            }

        }
        , 0);
    }

    @Override
    void setSubscriptionRegistration(final String eventName, final String data) {
        // Runs the superclass body on the BackgroundExecutor pool, so this call returns at once
        // and the caller's thread is not held. Any view work inside must go through the UI-thread
        // overrides above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BambooPaidSubscriptionActivity_ .super.setSubscriptionRegistration(eventName, data);
                } catch (Throwable e) {
                    // Failures go to the default uncaught-exception handler, so they are reported
                    // as for any thread instead of being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent launcher for this activity. Intent, context and lastOptions come from the base
     * builder and are used by startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BambooPaidSubscriptionActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BambooPaidSubscriptionActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The host activity of the fragment is the launch context, and the fragment is
            // remembered so it receives the result.
            super(fragment.getActivity(), BambooPaidSubscriptionActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BambooPaidSubscriptionActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
