/*
 * Extends the registration fragment so that its helpers, view fields and click handlers are filled
 * in and some calls are moved onto the main thread or a background thread. onCreate installs this
 * fragment's notifier while init_ fetches the helper objects and registers the fragment as a view
 * listener. onCreateView keeps the inflated root, and onViewCreated fires the notifier, which
 * leads to onViewChanged. onViewChanged looks up each widget in that root, attaches the click
 * handlers and then calls afterViews. onDestroyView clears the references again, and
 * FragmentBuilder_ creates instances with their arguments attached.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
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
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BambooRegistrationFragment_
    extends BambooRegistrationFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView; internalFindViewById searches only inside it, and it is
     * null before creation and after onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the process-wide current notifier, so the
        // registerOnViewChangedListener call in init_ lands in this fragment's own notifier. The
        // previous notifier is put back afterwards so other components are not affected. init_
        // runs before super.onCreate so the helper fields are already set when the superclass code
        // runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null when there is no root view, so lookups before onCreateView or after
        // onDestroyView return null instead of throwing.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the superclass's view if it builds one, otherwise inflates the registration layout.
        // The layout is not attached to the container here, because the fragment manager adds the
        // returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.activity_bamboo_registration, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference when the view hierarchy goes away while the fragment may live
        // on, for example on the back stack. The fields are bound again by onViewChanged the next
        // time a view is created.
        contentView_ = null;
        first_name = null;
        last_name = null;
        email_edit_text = null;
        promo_code = null;
        password = null;
        confirm_password = null;
        activity_registration_view = null;
        registration_form_view = null;
        spinner_gender = null;
        tv_gender = null;
        dob_edit_text = null;
        phone_edit_text = null;
        container_gender = null;
        registration_url_view = null;
        registration_url_message = null;
        registration_progress_bar = null;
        app_logo = null;
        registration_app_logo = null;
        info_help = null;
        registration_url_cancel_button = null;
        registration_url_go_button = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Preferences get a new wrapper per fragment, while the remaining helpers come from
        // getInstance_ calls on the hosting activity.
        sharedPreferences = new SharedPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pvpTokenModel = PvpTokenModel_.getInstance_(getActivity());
        pvpUserModel = PvpUserModel_.getInstance_(getActivity());
        helper = PvpHelper_.getInstance_(getActivity());
        pvpColors = PvpColors_.getInstance_(getActivity());
        uiUtils = BambooUiUtils_.getInstance_(getActivity());
        pvpHelper = PvpHelper_.getInstance_(getActivity());
        pvpLocalizationHelper = PvpLocalizationHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment as the HasViews source, so onViewChanged resolves ids through
        // internalFindViewById against contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Use this instead of constructing the base fragment directly, because only this subclass
     * performs the wiring done here.
     */
    public static BambooRegistrationFragment_.FragmentBuilder_ builder() {
        return new BambooRegistrationFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast of whatever was stored under the key, and null if nothing was stored.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null. A widget of a different type than
        // the cast would throw ClassCastException here.
        first_name = ((EditText) hasViews.internalFindViewById(R.id.first_name));
        last_name = ((EditText) hasViews.internalFindViewById(R.id.last_name));
        email_edit_text = ((EditText) hasViews.internalFindViewById(R.id.email_edit_text));
        promo_code = ((EditText) hasViews.internalFindViewById(R.id.promo_code));
        password = ((EditText) hasViews.internalFindViewById(R.id.password));
        confirm_password = ((EditText) hasViews.internalFindViewById(R.id.confirm_password));
        activity_registration_view = ((RelativeLayout) hasViews.internalFindViewById(R.id.activity_registration_view));
        registration_form_view = ((LinearLayout) hasViews.internalFindViewById(R.id.registration_form_view));
        spinner_gender = ((Spinner) hasViews.internalFindViewById(R.id.spinner_gender));
        tv_gender = ((TextView) hasViews.internalFindViewById(R.id.tv_gender));
        dob_edit_text = ((EditText) hasViews.internalFindViewById(R.id.dob_edit_text));
        phone_edit_text = ((EditText) hasViews.internalFindViewById(R.id.phone_edit_text));
        container_gender = ((LinearLayout) hasViews.internalFindViewById(R.id.container_gender));
        registration_url_view = ((RelativeLayout) hasViews.internalFindViewById(R.id.registration_url_view));
        registration_url_message = ((TextView) hasViews.internalFindViewById(R.id.registration_url_message));
        registration_progress_bar = ((ProgressBar) hasViews.internalFindViewById(R.id.registration_progress_bar));
        app_logo = ((ImageView) hasViews.internalFindViewById(R.id.app_logo));
        registration_app_logo = ((ImageView) hasViews.internalFindViewById(R.id.registration_app_logo));
        info_help = ((TextView) hasViews.internalFindViewById(R.id.info_help));
        registration_url_cancel_button = ((Button) hasViews.internalFindViewById(R.id.registration_url_cancel_button));
        registration_url_go_button = ((Button) hasViews.internalFindViewById(R.id.registration_url_go_button));
        {
            // The cancel button is not kept in a field; it only receives a click handler, and only
            // if the layout contains it.
            View view = hasViews.internalFindViewById(R.id.cancel_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BambooRegistrationFragment_.this.cancel_button();
                    }

                }
                );
            }
        }
        if (registration_url_cancel_button!= null) {
            registration_url_cancel_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BambooRegistrationFragment_.this.registration_url_cancel_button();
                }

            }
            );
        }
        if (registration_url_go_button!= null) {
            registration_url_go_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BambooRegistrationFragment_.this.registration_url_go_button();
                }

            }
            );
        }
        // Called last so that every field and listener above is in place before the superclass's
        // setup code uses them.
        afterViews();
    }

    @Override
    public void showProgress() {
        // Queues the superclass call on the main thread with no delay, so callers on background
        // threads can show progress without touching views off the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooRegistrationFragment_.super.showProgress();
            }

        }
        , 0L);
    }

    @Override
    public void hideProgress() {
        // Same main-thread hand-off as showProgress, for hiding the indicator.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooRegistrationFragment_.super.hideProgress();
            }

        }
        , 0L);
    }

    @Override
    void setFirebaseRegistration(final String eventName, final String data) {
        // Moves the superclass work onto the background executor with no delay, so the caller
        // returns at once and the work must not touch views.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Any Throwable is passed to the thread's default uncaught-exception handler
                    // instead of being lost inside the executor.
                    BambooRegistrationFragment_.super.setFirebaseRegistration(eventName, data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects fragment arguments in the inherited args bundle. build() creates this subclass so
     * that the wiring above applies to the new fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<BambooRegistrationFragment_.FragmentBuilder_, BambooRegistrationFragment>
    {


        @Override
        public BambooRegistrationFragment build() {
            BambooRegistrationFragment_ fragment_ = new BambooRegistrationFragment_();
            // The arguments are attached before the fragment is returned, so they are readable
            // from onCreate onward.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
