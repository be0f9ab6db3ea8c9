/*
 * Extends the login fragment with the setup it relies on. It obtains the shared models and helpers
 * before the parent's onCreate, inflates the login layout when the parent supplies no view, and
 * binds the widgets and click handlers once the view exists. A per-instance OnViewChangedNotifier
 * links these steps: init_ registers this fragment with it during onCreate, and onViewCreated
 * fires it, so onViewChanged looks up each widget and then calls afterViews. Several parent
 * methods are overridden so their bodies run on the main thread, or on a background thread for
 * setFirebaseLogin, and the view fields are cleared in onDestroyView.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.pvpclient.models.PvpBaseModel_;
import com.evdevia.pvpclient.models.PvpChannelModel_;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.PvpTokenModel_;
import com.evdevia.pvpclient.models.PvpUserModel_;
import com.evdevia.pvpclient.models.PvpUserPurchaseModel_;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BambooLoginFragment_
    extends BambooLoginFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Receives this fragment's registration during onCreate; notifying it in onViewCreated is what
     * triggers onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView; it is null before that call and after onDestroyView, and
     * internalFindViewById returns null during those times.
     */
    private View contentView_;
    /**
     * Beans stored through putBean, keyed by class, so each class holds at most one bean and a
     * second put replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps a shared notifier and returns the previous one. Installing this
        // instance's notifier makes the registerOnViewChangedListener call inside init_ land on
        // it, and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the models and helpers are already assigned when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        // Lookups made before the view exists or after it is destroyed return null instead of
        // throwing; onViewChanged null-checks each clickable view for this reason.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence. The login layout is inflated only when
        // the parent returns null, with attachToRoot false because the fragment manager adds the
        // returned view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.activity_bamboo_login, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the references after the parent's teardown stops the fragment, which can
        // outlive its view, from holding destroyed widgets; onViewChanged reassigns them all when
        // a new view is created.
        super.onDestroyView();
        contentView_ = null;
        activity_login = null;
        email_edit_text = null;
        password_edit_text = null;
        login_button = null;
        sign_up_button = null;
        sign_up_button_text = null;
        forgot_password_button = null;
        faq_button = null;
        fogot_faq_seperator = null;
        privacy_and_terms_row = null;
        appLogo = null;
        infoHelp = null;
        ll_buttons = null;
        login_progress_bar = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Each model and helper comes from its getInstance_ factory with the hosting activity as
        // context, which is available here because onCreate runs after the fragment is attached.
        sharedPreferences = new SharedPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pvpTokenModel = PvpTokenModel_.getInstance_(getActivity());
        pvpUserModel = PvpUserModel_.getInstance_(getActivity());
        channelModel = PvpChannelModel_.getInstance_(getActivity());
        helper = PvpHelper_.getInstance_(getActivity());
        pvpColors = PvpColors_.getInstance_(getActivity());
        baseModel = PvpBaseModel_.getInstance_(getActivity());
        pvpLocalizationHelper = PvpLocalizationHelper_.getInstance_(getActivity());
        uiUtils = BambooUiUtils_.getInstance_(getActivity());
        userPurchaseModel = PvpUserPurchaseModel_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment, so widget binding happens only after the parent's
        // onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each widget is looked up by id under contentView_; an id missing from the layout leaves
        // its field null.
        activity_login = ((RelativeLayout) hasViews.internalFindViewById(R.id.activity_login));
        email_edit_text = ((EditText) hasViews.internalFindViewById(R.id.email_edit_text));
        password_edit_text = ((EditText) hasViews.internalFindViewById(R.id.password_edit_text));
        login_button = ((Button) hasViews.internalFindViewById(R.id.login_button));
        sign_up_button = ((Button) hasViews.internalFindViewById(R.id.sign_up_button));
        sign_up_button_text = ((TextView) hasViews.internalFindViewById(R.id.sign_up_button_text));
        forgot_password_button = ((TextView) hasViews.internalFindViewById(R.id.forgot_password_button));
        faq_button = ((TextView) hasViews.internalFindViewById(R.id.faq_button));
        fogot_faq_seperator = ((TextView) hasViews.internalFindViewById(R.id.fogot_faq_seperator));
        privacy_and_terms_row = ((TextView) hasViews.internalFindViewById(R.id.privacy_and_terms_row));
        appLogo = ((ImageView) hasViews.internalFindViewById(R.id.app_logo));
        infoHelp = ((TextView) hasViews.internalFindViewById(R.id.info_help));
        ll_buttons = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_buttons));
        login_progress_bar = ((ProgressBar) hasViews.internalFindViewById(R.id.login_progress_bar));
        // Click handlers are attached only to views that exist, and each handler forwards to the
        // parent's method of the same name.
        if (sign_up_button_text!= null) {
            sign_up_button_text.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BambooLoginFragment_.this.sign_up_button_text();
                }

            }
            );
        }
        if (login_button!= null) {
            login_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BambooLoginFragment_.this.login_button();
                }

            }
            );
        }
        if (forgot_password_button!= null) {
            forgot_password_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BambooLoginFragment_.this.forgot_password_button();
                }

            }
            );
        }
        if (faq_button!= null) {
            faq_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BambooLoginFragment_.this.faq_button();
                }

            }
            );
        }
        if (sign_up_button!= null) {
            sign_up_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BambooLoginFragment_.this.sign_up_button();
                }

            }
            );
        }
        // Called last, so the parent finds every field and click handler already set.
        afterViews();
    }

    @Override
    void handleFirstLaunchIfNeeded() {
        // The parent's body is posted to the main thread with no delay, and the caller does not
        // wait for it to run; the three overrides below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooLoginFragment_.super.handleFirstLaunchIfNeeded();
            }

        }
        , 0);
    }

    @Override
    void updatePercentLayout(final View view) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooLoginFragment_.super.updatePercentLayout(view);
            }

        }
        , 0);
    }

    @Override
    void showProgress() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooLoginFragment_.super.showProgress();
            }

        }
        , 0);
    }

    @Override
    void hideProgress() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooLoginFragment_.super.hideProgress();
            }

        }
        , 0);
    }

    @Override
    void setFirebaseLogin(final String event, final String data) {
        // The parent's logging call runs on a background thread from the library's executor with
        // no delay, and the caller returns before it finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BambooLoginFragment_.super.setFirebaseLogin(event, data);
                } catch (Throwable e) {
                    // Any throwable from the parent goes to the default uncaught exception handler
                    // with the worker thread, so the failure is reported like an uncaught crash
                    // and is not lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builder returned by builder(). build creates this subclass, so the fragment gets the setup
     * above, and it attaches the arguments collected in the builder's args bundle.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, BambooLoginFragment>
    {


        @Override
        public BambooLoginFragment build() {
            BambooLoginFragment_ fragment_ = new BambooLoginFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
