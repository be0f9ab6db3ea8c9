/*
 * Extends BambooSettingsFragment with AndroidAnnotations wiring: injected helpers, view binding,
 * click handlers and thread dispatch. onCreate installs this instance's view-change notifier, runs
 * init_ to register as listener and fetch the helper singletons, then calls the superclass.
 * onCreateView supplies the root view, and onViewCreated fires the notifier, which calls
 * onViewChanged to bind every view field, attach click listeners and finally call afterViews. The
 * overridden UI methods queue their superclass body onto the main thread, and getUserInstances
 * runs on a background executor. onDestroyView clears the root and every bound field.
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
import com.evdevia.bamboomobileui.view.adapter.BambooSettingsListAdapter_;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.PvpTokenModel_;
import com.evdevia.pvpclient.models.PvpUserInstanceModel_;
import com.evdevia.pvpclient.models.PvpUserModel_;
import com.evdevia.pvpclient.utils.PvpEncryptionHelper_;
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

public final class BambooSettingsFragment_
    extends BambooSettingsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this fragment and made current only during onCreate, so the listener registered in
     * init_ lands here and not on any other notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the fragment's view hierarchy. It is null before onCreateView and after
     * onDestroyView, and internalFindViewById depends on that.
     */
    private View contentView_;
    /**
     * Backs the BeanHolder contract, keyed by class. A second putBean with the same key replaces
     * the earlier value.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier must happen before init_, because
        // registerOnViewChangedListener registers with whichever notifier is current. init_ also
        // runs before super.onCreate, so the superclass already sees its injected helpers there.
        // Restoring the previous notifier afterwards keeps it current for the code that was using
        // it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before the view exists or after it is destroyed this returns null, so onViewChanged
        // would bind null fields rather than throw.
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked, so a wrong view type fails with ClassCastException at the
        // caller's cast in onViewChanged, not here.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to build the view. The fragment_bamboo_settings
        // layout is inflated only when it returns null. attachToRoot is false because the fragment
        // manager adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_bamboo_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Runs after the superclass so its teardown can still use the fields. Nulling them
        // afterwards stops the fragment from holding the old view hierarchy while it lives on
        // without a view, for example on the back stack. A new onViewCreated rebinds them.
        super.onDestroyView();
        contentView_ = null;
        fragment_settings_poweredby = null;
        account_title = null;
        anonymous_text = null;
        first_name_title = null;
        tv_purchases_sectionheader_title = null;
        iv_settings_bg = null;
        fragment_settings_poweredby_title = null;
        fragment_settings_main_view = null;
        settings_progress_view = null;
        first_name = null;
        first_name_edit = null;
        last_name_title = null;
        last_name = null;
        last_name_edit = null;
        email_text_title = null;
        email_text = null;
        email_edit_text = null;
        password_title = null;
        password = null;
        password_linear_layout = null;
        confirm_password_title = null;
        confirm_password = null;
        confirm_password_linear_layout = null;
        edit_details_button = null;
        cancel_button = null;
        submit_button = null;
        account_text_title = null;
        restore_purchase_section = null;
        restore_purchase_text = null;
        restore_purchase_labeltext = null;
        fragment_settings_poweredby_image = null;
        cancel_membership_section = null;
        cancel_membership_section_text = null;
        how_to_cancel_membership_section = null;
        how_to_cancel_membership_text = null;
        first_name_linear_layout = null;
        last_name_linear_layout = null;
        email_linear_layout = null;
        ll_buttons = null;
        fragment_settings_version_text = null;
        anonymous_ll = null;
        fragment_account_settings = null;
        anonymous_login = null;
        anonymous_signup = null;
        title_linear_layout = null;
        switch_account = null;
        switch_account_submit = null;
        switch_account_bottom = null;
        switch_account_top = null;
        language_section = null;
        language_section_header = null;
        tv_language_sectionheader_title = null;
        tv_languageselection_title = null;
        tv_change_language_text = null;
        setting_section_purchase = null;
        current_account_text = null;
        switch_account_submit_btn = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Goes to onViewChangedNotifier_ only because onCreate made it current. Calling init_ from
        // anywhere else would register with a different notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each helper comes from its getInstance_ factory with the hosting activity as context, so
        // getActivity must be non-null here; during onCreate the fragment is attached. The adapter
        // also receives this fragment.
        settingsListAdapter = BambooSettingsListAdapter_.getInstance_(getActivity(), this);
        uiUtils = BambooUiUtils_.getInstance_(getActivity());
        pvpHelper = PvpHelper_.getInstance_(getActivity());
        pvpColors = PvpColors_.getInstance_(getActivity());
        localizationHelper = PvpLocalizationHelper_.getInstance_(getActivity());
        tokenModel = PvpTokenModel_.getInstance_(getActivity());
        userModel = PvpUserModel_.getInstance_(getActivity());
        userInstanceModel = PvpUserInstanceModel_.getInstance_(getActivity());
        encryptionHelper = PvpEncryptionHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification comes after super.onViewCreated, so the superclass's onViewCreated runs
        // before any view field is bound or afterViews is called.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Callers obtain instances through builder().build() so that the injecting subclass, not the
     * bare BambooSettingsFragment, is created.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null when nothing was stored for the key. putBean's signature ties value type to
        // key, so the cast matches what was stored.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every lookup goes through internalFindViewById against contentView_. An id absent from
        // the inflated layout leaves that field null, and a view of another type throws
        // ClassCastException here.
        fragment_settings_poweredby = ((RelativeLayout) hasViews.internalFindViewById(R.id.fragment_settings_poweredby));
        account_title = ((TextView) hasViews.internalFindViewById(R.id.account_title));
        anonymous_text = ((TextView) hasViews.internalFindViewById(R.id.anonymous_text));
        first_name_title = ((TextView) hasViews.internalFindViewById(R.id.first_name_title));
        tv_purchases_sectionheader_title = ((TextView) hasViews.internalFindViewById(R.id.tv_purchases_sectionheader_title));
        iv_settings_bg = ((ImageView) hasViews.internalFindViewById(R.id.iv_settings_bg));
        fragment_settings_poweredby_title = ((TextView) hasViews.internalFindViewById(R.id.fragment_settings_poweredby_title));
        fragment_settings_main_view = ((RelativeLayout) hasViews.internalFindViewById(R.id.fragment_settings_main_view));
        settings_progress_view = ((ProgressBar) hasViews.internalFindViewById(R.id.settings_progress_view));
        first_name = ((TextView) hasViews.internalFindViewById(R.id.first_name));
        first_name_edit = ((EditText) hasViews.internalFindViewById(R.id.first_name_edit));
        last_name_title = ((TextView) hasViews.internalFindViewById(R.id.last_name_title));
        last_name = ((TextView) hasViews.internalFindViewById(R.id.last_name));
        last_name_edit = ((EditText) hasViews.internalFindViewById(R.id.last_name_edit));
        email_text_title = ((TextView) hasViews.internalFindViewById(R.id.email_text_title));
        email_text = ((TextView) hasViews.internalFindViewById(R.id.email_text));
        email_edit_text = ((EditText) hasViews.internalFindViewById(R.id.email_edit_text));
        password_title = ((TextView) hasViews.internalFindViewById(R.id.password_title));
        password = ((EditText) hasViews.internalFindViewById(R.id.password));
        password_linear_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.password_linear_layout));
        confirm_password_title = ((TextView) hasViews.internalFindViewById(R.id.confirm_password_title));
        confirm_password = ((EditText) hasViews.internalFindViewById(R.id.confirm_password));
        confirm_password_linear_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.confirm_password_linear_layout));
        edit_details_button = ((Button) hasViews.internalFindViewById(R.id.edit_details_button));
        cancel_button = ((Button) hasViews.internalFindViewById(R.id.cancel_button));
        submit_button = ((Button) hasViews.internalFindViewById(R.id.submit_button));
        account_text_title = ((TextView) hasViews.internalFindViewById(R.id.account_text_title));
        restore_purchase_section = ((LinearLayout) hasViews.internalFindViewById(R.id.restore_purchase_section));
        restore_purchase_text = ((TextView) hasViews.internalFindViewById(R.id.restore_purchase_text));
        restore_purchase_labeltext = ((TextView) hasViews.internalFindViewById(R.id.restore_purchase_labeltext));
        fragment_settings_poweredby_image = ((ImageView) hasViews.internalFindViewById(R.id.fragment_settings_poweredby_image));
        cancel_membership_section = ((LinearLayout) hasViews.internalFindViewById(R.id.cancel_membership_section));
        cancel_membership_section_text = ((TextView) hasViews.internalFindViewById(R.id.cancel_membership_section_text));
        how_to_cancel_membership_section = ((LinearLayout) hasViews.internalFindViewById(R.id.how_to_cancel_membership_section));
        how_to_cancel_membership_text = ((TextView) hasViews.internalFindViewById(R.id.how_to_cancel_membership_text));
        first_name_linear_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.first_name_linear_layout));
        last_name_linear_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.last_name_linear_layout));
        email_linear_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.email_linear_layout));
        ll_buttons = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_buttons));
        fragment_settings_version_text = ((TextView) hasViews.internalFindViewById(R.id.fragment_settings_version_text));
        anonymous_ll = ((LinearLayout) hasViews.internalFindViewById(R.id.anonymous_ll));
        fragment_account_settings = ((RelativeLayout) hasViews.internalFindViewById(R.id.fragment_account_settings));
        anonymous_login = ((Button) hasViews.internalFindViewById(R.id.anonymous_login));
        anonymous_signup = ((Button) hasViews.internalFindViewById(R.id.anonymous_signup));
        title_linear_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.title_linear_layout));
        switch_account = ((LinearLayout) hasViews.internalFindViewById(R.id.switch_account));
        switch_account_submit = ((LinearLayout) hasViews.internalFindViewById(R.id.switch_account_submit));
        switch_account_bottom = ((LinearLayout) hasViews.internalFindViewById(R.id.switch_account_bottom));
        switch_account_top = ((LinearLayout) hasViews.internalFindViewById(R.id.switch_account_top));
        language_section = ((LinearLayout) hasViews.internalFindViewById(R.id.language_section));
        language_section_header = ((LinearLayout) hasViews.internalFindViewById(R.id.language_section_header));
        tv_language_sectionheader_title = ((TextView) hasViews.internalFindViewById(R.id.tv_language_sectionheader_title));
        tv_languageselection_title = ((TextView) hasViews.internalFindViewById(R.id.tv_languageselection_title));
        tv_change_language_text = ((TextView) hasViews.internalFindViewById(R.id.tv_change_language_text));
        setting_section_purchase = ((LinearLayout) hasViews.internalFindViewById(R.id.setting_section_purchase));
        current_account_text = ((TextView) hasViews.internalFindViewById(R.id.current_account_text));
        switch_account_submit_btn = ((Button) hasViews.internalFindViewById(R.id.switch_account_submit_btn));
        // Listeners are attached only to views that were found. Each one forwards the click to the
        // superclass method of the same name, ignoring which view was clicked.
        if (switch_account_submit_btn!= null) {
            switch_account_submit_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    switch_account_submit_btn();
                }

            }
            );
        }
        if (anonymous_login!= null) {
            anonymous_login.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    anonymous_login();
                }

            }
            );
        }
        if (anonymous_signup!= null) {
            anonymous_signup.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    anonymous_signup();
                }

            }
            );
        }
        // Plain TextViews such as this one become clickable by getting a listener, so tapping the
        // text itself triggers the action.
        if (how_to_cancel_membership_text!= null) {
            how_to_cancel_membership_text.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    how_to_cancel_membership_text();
                }

            }
            );
        }
        if (cancel_membership_section_text!= null) {
            cancel_membership_section_text.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    cancel_membership_section_text();
                }

            }
            );
        }
        if (restore_purchase_text!= null) {
            restore_purchase_text.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    restore_purchase_text();
                }

            }
            );
        }
        if (edit_details_button!= null) {
            edit_details_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    edit_details_button();
                }

            }
            );
        }
        if (cancel_button!= null) {
            cancel_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    cancel_button();
                }

            }
            );
        }
        if (submit_button!= null) {
            submit_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    submit_button();
                }

            }
            );
        }
        // Called last so that afterViews sees every field bound and every click listener in place.
        afterViews();
    }

    @Override
    public void setSwitchAccountView() {
        // UiThreadExecutor queues the superclass body on the main thread with no delay. The caller
        // does not wait for it, so this is safe to call from background work such as
        // getUserInstances.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooSettingsFragment_.super.setSwitchAccountView();
            }
        }
        , 0);
    }

    @Override
    void displaySwitchAccountButton(final int visibility) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooSettingsFragment_.super.displaySwitchAccountButton(visibility);
            }
        }
        , 0);
    }

    /**
     * Same main-thread queuing as the other wrappers. Repeated calls each queue their own run
     * rather than merging.
     */
    @Override
    public void setPoweredBy() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooSettingsFragment_.super.setPoweredBy();
            }
        }
        , 0);
    }

    @Override
    public void setVersionText() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooSettingsFragment_.super.setVersionText();
            }
        }
        , 0);
    }

    /**
     * Any caller, including background code, can switch the screen into anonymous mode this way.
     * The change appears only after the main thread processes the queued task.
     */
    @Override
    public void setSettingsAnonymousMode() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooSettingsFragment_.super.setSettingsAnonymousMode();
            }
        }
        , 0);
    }

    @Override
    void myAccountMode(final boolean editMode) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooSettingsFragment_.super.myAccountMode(editMode);
            }
        }
        , 0);
    }

    @Override
    void reloadSettings() {
        // Unlike the other wrappers this delays 700 milliseconds before the superclass runs. A
        // call made now reloads no earlier than 0.7 s later, and two calls 100 ms apart run twice,
        // roughly 100 ms apart.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooSettingsFragment_.super.reloadSettings();
            }
        }
        , 700);
    }

    @Override
    void getPurchaseItems() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooSettingsFragment_.super.getPurchaseItems();
            }
        }
        , 0);
    }

    @Override
    void showProgress() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooSettingsFragment_.super.showProgress();
            }
        }
        , 0);
    }

    @Override
    void hideProgress() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BambooSettingsFragment_.super.hideProgress();
            }
        }
        , 0);
    }

    @Override
    public void getUserInstances() {
        // The superclass body runs on BackgroundExecutor's worker thread and this method returns
        // at once. Anything it changes in the UI has to go through the main-thread wrappers in
        // this class.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BambooSettingsFragment_.super.getUserInstances();
                } catch (Throwable e) {
                    // No caller is waiting to receive an exception. Any Throwable, errors
                    // included, is handed to the thread's default uncaught-exception handler
                    // instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the fragment through FragmentBuilder's argument handling. The declared result type is
     * the base class, while the instance is always this subclass.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, BambooSettingsFragment>
    {


        @Override
        public BambooSettingsFragment build() {
            BambooSettingsFragment_ fragment_ = new BambooSettingsFragment_();
            // args is the Bundle accumulated by FragmentBuilder's setters. Setting it before the
            // fragment is returned means the arguments are attached before it is ever added.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
