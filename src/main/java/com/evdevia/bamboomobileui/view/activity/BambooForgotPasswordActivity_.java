/*
 * Subclass of BambooForgotPasswordActivity that sets up what it needs: it injects the four beans,
 * inflates the forgot-password layout, binds seven views, attaches click listeners to the submit
 * and cancel buttons and then calls afterViews(). setThemeOptions, showProgress and hideProgress
 * are overridden to run their superclass bodies on the UI thread. Static intent(...) factories
 * return an IntentBuilder_ that starts this screen from an activity, a platform fragment or a
 * support fragment.
 */
package com.evdevia.bamboomobileui.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.PvpUserModel_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BambooForgotPasswordActivity_
    extends BambooForgotPasswordActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier before init_ routes the registration made there to
        // it. The earlier notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // setContentView comes after bean injection, so the beans already exist when it triggers
        // view binding and afterViews().
        setContentView(R.layout.activity_bamboo_forgot_password);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the type of the field being assigned decides T, so an id bound to
        // a view of another type fails with ClassCastException.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // All four beans are looked up from this context before super.onCreate runs.
        pvpUserModel = PvpUserModel_.getInstance_(this);
        helper = PvpHelper_.getInstance_(this);
        uiUtils = BambooUiUtils_.getInstance_(this);
        pvpColors = PvpColors_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies listeners, so a later layout change rebinds the
        // fields and runs afterViews() again.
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

    public static BambooForgotPasswordActivity_ .IntentBuilder_ intent(Context context) {
        return new BambooForgotPasswordActivity_ .IntentBuilder_(context);
    }

    public static BambooForgotPasswordActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new BambooForgotPasswordActivity_ .IntentBuilder_(fragment);
    }

    public static BambooForgotPasswordActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new BambooForgotPasswordActivity_ .IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // A class with no stored bean returns null.
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        activity_forgot_image_bg = hasViews.internalFindViewById(R.id.activity_forgot_image_bg);
        email_edit_text = hasViews.internalFindViewById(R.id.email_edit_text);
        submit_button = hasViews.internalFindViewById(R.id.submit_button);
        cancel_button = hasViews.internalFindViewById(R.id.cancel_button);
        activity_forgot_password_view = hasViews.internalFindViewById(R.id.activity_forgot_password_view);
        forgot_password_form_view = hasViews.internalFindViewById(R.id.forgot_password_form_view);
        // The progress bar field is assigned before afterViews(), which colors it in setupTheme.
        registration_progress_bar = hasViews.internalFindViewById(R.id.registration_progress_bar);
        {
            // Each listener is attached only when the view exists in the layout, so a missing id
            // leaves that button without a click handler instead of failing.
            View view = hasViews.internalFindViewById(R.id.submit_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // A click on submit calls the inherited submit_button(), which validates
                        // the email and starts recovery.
                        BambooForgotPasswordActivity_ .this.submit_button();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.cancel_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BambooForgotPasswordActivity_ .this.cancel_button();
                    }

                });
            }
        }
        // afterViews() runs last so every field and listener is in place when theming and fonts
        // are applied.
        afterViews();
    }

    @Override
    public void setThemeOptions() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BambooForgotPasswordActivity_ .super.setThemeOptions();
            }
        }, 0L);
    }

    @Override
    void showProgress() {
        // showProgress and hideProgress both run through UiThreadExecutor, so the recovery
        // callbacks can call them off the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BambooForgotPasswordActivity_ .super.showProgress();
            }
        }, 0L);
    }

    @Override
    void hideProgress() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BambooForgotPasswordActivity_ .super.hideProgress();
            }
        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BambooForgotPasswordActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BambooForgotPasswordActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the builder's context.
            super(fragment.getActivity(), BambooForgotPasswordActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BambooForgotPasswordActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start target is picked in order: support fragment, then platform fragment, then
            // an Activity context. Any other Context just starts the screen, so no result is
            // delivered there. Only the support-fragment call omits lastOptions.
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
            // The returned PostActivityStarter wraps the same context the builder used.
            return new PostActivityStarter(context);
        }

    }

}
