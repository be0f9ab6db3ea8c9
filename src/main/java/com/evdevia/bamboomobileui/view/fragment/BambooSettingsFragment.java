/*
 * Drives the settings screen. After AndroidAnnotations injects the views, afterViews localizes and
 * themes them, starts billing setup for the device maker, and picks between an account view for a
 * logged-in user and an anonymous login/sign-up prompt. The account area switches between read and
 * edit mode through myAccountMode, and submit_button checks five inputs before sending only the
 * changed fields to PvpUserModel. Admin users may also get a switch-account picker, filled later
 * by userInstanceSuccess. A progress spinner covers updates, purchase restores and IAP setup, and
 * a broadcast receiver and onActivityResult rebuild the view when login state changes.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.amazon.device.iap.PurchasingService;
import com.bumptech.glide.Glide;
import com.evdevia.bamboobilling.amazon_iap_utils.PvpAmazonIapManager;
import com.evdevia.bamboobilling.amazon_iap_utils.PvpAmazonPurchaseInterface;
import com.evdevia.bamboobilling.amazon_iap_utils.PvpAmazonPurchasingListener;
import com.evdevia.bamboobilling.iab_utils.IabHelper;
import com.evdevia.bamboobilling.iab_utils.IabResult;
import com.evdevia.bamboobilling.iab_utils.Inventory;
import com.evdevia.bamboobilling.iab_utils.Purchase;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.AuthViewType;
import com.evdevia.bamboomobileui.util.BambooUiUtils;
import com.evdevia.bamboomobileui.view.activity.BambooGalleryActivity;
import com.evdevia.bamboomobileui.view.activity.BambooPaidSubscriptionActivity_;
import com.evdevia.bamboomobileui.view.activity.BambooSplashScreenActivity_;
import com.evdevia.bamboomobileui.view.adapter.BambooSettingsListAdapter;
import com.evdevia.bamboomobileui.view.fragment.dialog.BambooChangeAccountDialog_;
import com.evdevia.bamboomobileui.view.fragment.dialog.BambooPopupFragment;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpTokenModel;
import com.evdevia.pvpclient.models.PvpUserInstanceModel;
import com.evdevia.pvpclient.models.PvpUserModel;
import com.evdevia.pvpclient.models.PvpUserModelCallback;
import com.evdevia.pvpclient.objects.PvpUser;
import com.evdevia.pvpclient.objects.PvpUserInstances;
import com.evdevia.pvpclient.utils.PvpEncryptionHelper;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Acts as the callback target for user updates, purchase restores, user-instance loading, Play
 * billing setup and Amazon purchases, and as the list item click handler, so results from those
 * models come back to the methods below.
 */
@EFragment(R.layout.fragment_settings)
@SuppressLint("Registered")
public class BambooSettingsFragment extends Fragment implements PvpUserModelCallback, AdapterView.OnItemClickListener,
        StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener,
        IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnIabSetupFinishedListener,
        PvpAmazonPurchaseInterface, PvpUserModel.PvpUserPurchaseRestoreCallback, PvpUserInstanceModel.PvpPvpUserInstanceModelCallback{

    /**
     * Login state read here decides between myAccountMode and setSettingsAnonymousMode, and logout
     * goes through it.
     */
    @Bean
    PvpTokenModel tokenModel;

    /**
     * Receives both the profile update from submit_button and the purchase restore from
     * getPurchaseItems, with this fragment as callback.
     */
    @Bean
    PvpUserModel userModel;

    /**
     * Loads the instances an admin can switch to; the result arrives in userInstanceSuccess.
     */
    @Bean
    PvpUserInstanceModel userInstanceModel;

    /**
     * Source of config, the current user, the current instance ID, login/sign-up titles, fonts and
     * validation helpers used throughout.
     */
    @Bean
    PvpHelper pvpHelper;

    /**
     * Its availableLanguages list fills the language dialog, and its items are read by
     * onItemClick.
     */
    @Bean
    BambooSettingsListAdapter settingsListAdapter;

    @Bean
    PvpLocalizationHelper localizationHelper;

    /**
     * Creates and holds the Play billing helper; onIabSetupFinished reads it back from here.
     */
    @Bean
    BambooUiUtils uiUtils;

    @Bean
    PvpColors pvpColors;

    /**
     * encryptPurchases() on this helper is one of the conditions setupData checks before showing
     * the purchase sections.
     */
    @Bean
    PvpEncryptionHelper encryptionHelper;

    @ViewById
    TextView tv_purchases_sectionheader_title;

    @ViewById
    TextView tv_language_sectionheader_title;

    @ViewById
    LinearLayout language_section;

    @ViewById
    LinearLayout language_section_header;

    @ViewById
    LinearLayout setting_section_purchase;

    @ViewById
    TextView cancel_membership_section_text;

    @ViewById
    LinearLayout cancel_membership_section;

    @ViewById
    LinearLayout how_to_cancel_membership_section;

    @ViewById
    TextView how_to_cancel_membership_text;

    @ViewById
    LinearLayout restore_purchase_section;

    @ViewById
    TextView restore_purchase_text;

    @ViewById
    TextView tv_languageselection_title;

    @ViewById
    TextView tv_change_language_text;

    @ViewById
    TextView restore_purchase_labeltext;

    @ViewById
    RelativeLayout fragment_settings_main_view;

    @ViewById
    ImageView iv_settings_bg;

    /**
     * Spinner shown around profile updates and purchase restores; showProgress and hideProgress
     * null-check it.
     */
    @ViewById
    ProgressBar settings_progress_view;

    /**
     * Holds the edit/cancel/submit buttons; hidden on TV screens and in anonymous mode.
     */
    @ViewById
    LinearLayout ll_buttons;

    @ViewById
    RelativeLayout fragment_settings_poweredby;

    @ViewById
    TextView fragment_settings_poweredby_title;

    @ViewById
    ImageView fragment_settings_poweredby_image;

    /**
     * Whole account block; hidden entirely when anonymous mode is active and the config hides
     * login.
     */
    @ViewById
    RelativeLayout fragment_account_settings;

    @ViewById
    TextView anonymous_text;

    @ViewById
    Button anonymous_login;

    @ViewById
    Button anonymous_signup;

    /**
     * Container for the anonymous prompt and its login and sign-up buttons.
     */
    @ViewById
    LinearLayout anonymous_ll;

    @ViewById
    TextView account_title;

    @ViewById
    LinearLayout first_name_linear_layout;

    @ViewById
    EditText first_name_edit;

    @ViewById
    TextView first_name_title;

    @ViewById
    TextView first_name;

    @ViewById
    LinearLayout last_name_linear_layout;

    @ViewById
    EditText last_name_edit;

    @ViewById
    TextView last_name_title;

    @ViewById
    TextView last_name;

    @ViewById
    LinearLayout email_linear_layout;

    @ViewById
    EditText email_edit_text;

    @ViewById
    TextView email_text_title;

    @ViewById
    TextView email_text;

    @ViewById
    LinearLayout password_linear_layout;

    @ViewById
    EditText password;

    @ViewById
    TextView password_title;

    @ViewById
    LinearLayout confirm_password_linear_layout;

    @ViewById
    EditText confirm_password;

    @ViewById
    TextView confirm_password_title;

    @ViewById
    Button edit_details_button;

    @ViewById
    Button cancel_button;

    @ViewById
    Button submit_button;

    @ViewById
    TextView fragment_settings_version_text;

    @ViewById
    LinearLayout title_linear_layout;

    @ViewById
    LinearLayout switch_account;

    @ViewById
    LinearLayout switch_account_top;

    /**
     * Wraps the confirm button for switching accounts; shown only once a different instance is
     * picked.
     */
    @ViewById
    LinearLayout switch_account_submit;

    @ViewById
    LinearLayout switch_account_bottom;

    /**
     * Shows the chosen instance name and opens the account picker when tapped.
     */
    @ViewById
    TextView current_account_text;

    @ViewById
    TextView account_text_title;

    @ViewById
    Button switch_account_submit_btn;
    /**
     * Name picked in the account dialog; null until the user picks one. switch_account_submit_btn
     * maps it back to an instance by name.
     */
    private String selectedAccount;
    /**
     * Set to an empty list by getUserInstances and replaced by the callback's list; myAccountMode
     * calls isEmpty on it, so it has to be set before setupData runs.
     */
    private ArrayList<PvpUserInstances> userInstances;
    /**
     * Name of the instance whose ID matches pvpHelper.getInstanceID(); stays null if none in the
     * list matches.
     */
    private String currInstanceName = null;

    /**
     * Filled only in onIabSetupFinished; getPurchaseItems returns without doing anything while it
     * is null.
     */
    IabHelper iabHelper;
    /**
     * Set from pvpHelper in view mode of myAccountMode; edit mode and submit_button compare
     * against it, so view mode has to run first, which the edit button's visibility ensures.
     */
    PvpUser currentUser;
    private PvpAmazonIapManager amazonIapManager;
    private AlertDialog.Builder logoutDialog;

    /**
     * Created and registered once per fragment instance in afterViews, and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver loginReceiver;

    /**
     * Start value of the countdown in submit_button: email, first name and last name count one
     * each, and the password pair counts two.
     */
    final int NUM_OF_INPUTS = 5;
    /**
     * The four codes are compared against the result of pvpHelper.passwordValidation; any other
     * value falls into the default branch.
     */
    final int PASSWORD_VALID = 1;
    final int PASSWORD_NOT_MATCH = 2;
    final int PASSWORD_TOO_SHORT = 3;
    final int PASSWORD_WITH_SPACES = 4;
    /**
     * Set to true in setupData only when every purchase condition holds; myAccountMode shows or
     * hides the purchase sections only when it is true.
     */
    private boolean displayPurchaseSections = false;
    private boolean refreshOnResume = false;
    private BambooPopupFragment popupFragment;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public BambooSettingsFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {super.onResume();}

    /**
     * Runs once the annotated views are injected. getUserInstances comes before setupData because
     * myAccountMode, reached from setupData, reads userInstances.
     */
    @AfterViews
    void afterViews() {
        setToolbar();
        setVersionText();
        setPoweredBy();
        getUserInstances();

        tv_purchases_sectionheader_title.setText(localizationHelper.localizedString(getString(R.string.purchases)));
        cancel_membership_section_text.setText(localizationHelper.localizedString(getString(R.string.cancel_membership)));
        how_to_cancel_membership_text.setText(localizationHelper.localizedString(getString(R.string.how_to_cancel_membership)));
        restore_purchase_text.setText(localizationHelper.localizedString(getString(R.string.restore)));
        restore_purchase_labeltext.setText(localizationHelper.localizedString(getString(R.string.restore_purchases)));
        first_name_title.setText(localizationHelper.localizedString(getString(R.string.first_name)));
        last_name_title.setText(localizationHelper.localizedString(getString(R.string.last_name)));
        email_text_title.setText(localizationHelper.localizedString(getString(R.string.email)));
        password_title.setText(localizationHelper.localizedString(getString(R.string.password)));
        account_title.setText(localizationHelper.localizedString(getString(R.string.my_account)));
        confirm_password_title.setText(localizationHelper.localizedString(getString(R.string.confirm_password)));
        edit_details_button.setText(localizationHelper.localizedString(getString(R.string.edit_details)));
        cancel_button.setText(localizationHelper.localizedString(getString(R.string.cancel)));
        submit_button.setText(localizationHelper.localizedString(getString(R.string.submit)));
        anonymous_text.setText(localizationHelper.localizedString(getString(R.string.anonymous_text)));
        anonymous_login.setText(localizationHelper.localizedString(pvpHelper.getLoginTitle()));
        anonymous_signup.setText(localizationHelper.localizedString(pvpHelper.getSignupTitle()));

        // When no background URL is configured, the image view keeps its layout visibility.
        String imageURL = pvpHelper.getBackgroundImage("");
        if(imageURL != null) {
            Glide.with(this).load(imageURL).into(iv_settings_bg);
            iv_settings_bg.setVisibility(View.VISIBLE);
        }
        fragment_settings_main_view.setBackgroundColor(pvpColors.getParsingColorFromConfig("backgroundColor"));
        // MULTIPLY tints the spinner's indeterminate drawable with the configured primary colour.
        settings_progress_view.getIndeterminateDrawable().setColorFilter(pvpColors.getParsingColorFromConfig("primaryColor"), PorterDuff.Mode.MULTIPLY);

        // All three purchase sections start hidden and disabled; setupData reveals them only when
        // its purchase conditions hold.
        restore_purchase_section.setEnabled(false);
        restore_purchase_section.setVisibility(View.GONE);
        restore_purchase_text.setEnabled(false);
        cancel_membership_section.setVisibility(View.GONE);
        cancel_membership_section_text.setEnabled(false);
        how_to_cancel_membership_section.setVisibility(View.GONE);
        how_to_cancel_membership_text.setEnabled(false);

        // The null guard prevents a second registration if afterViews runs again on the same
        // instance.
        if (loginReceiver == null) {
            loginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A login change broadcast reruns only setupData, so texts and theme set in
                    // afterViews are not applied again.
                    reloadSettings();
                }
            };
            getActivity().registerReceiver(loginReceiver, new IntentFilter("userLoginChanged"));
        }

        setupData();

        tv_change_language_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeLanguageDialog(v);
            }
        });

        setupTheme();
    }

    /**
     * Called from afterViews and again from reloadSettings on every login broadcast, so billing
     * setup and the mode choice rerun each time.
     */
    private void setupData() {
        // Build.MANUFACTURER is compared exactly, so only the string "Amazon" selects the Amazon
        // store; every other maker uses Play billing.
        if (Build.MANUFACTURER.equals("Amazon")) {
            setupAmazonIAP();
        } else {
            setupAndroidIAP();
        }

        if (tokenModel.isLoggedIn()) {
            myAccountMode(false);
        } else {
            // Anonymous mode hides the language section, but the block below can show it again, so
            // anonymous users still see it when more than one language exists.
            setSettingsAnonymousMode();
        }
        if (pvpHelper.isTvScreen()) {
            ll_buttons.setVisibility(View.GONE);
        }

        // Shown only when more than one language exists; with a single language there is nothing
        // to choose, so the text is also made unfocusable.
        if(localizationHelper.availableLanguages().size()>1) {
            language_section.setVisibility(View.VISIBLE);

            language_section.setFocusable(true);
            language_section.setEnabled(true);

            tv_change_language_text.setEnabled(true);
            tv_change_language_text.setFocusable(true);
            // Gives the language link initial focus, which D-pad navigation starts from.
            tv_change_language_text.requestFocus();

            tv_languageselection_title.setText(localizationHelper.localizedString(getString(R.string.language)));
            tv_language_sectionheader_title.setText(localizationHelper.localizedString(getString(R.string.language)));
            tv_change_language_text.setText(localizationHelper.getLanguageName());

        } else {
            language_section.setVisibility(View.GONE);
            tv_change_language_text.setEnabled(false);
            tv_change_language_text.setFocusable(false);
        }


        // Purchase sections need all four checks: not a TV screen, purchase encryption on for the
        // platform, at least one plan, and a current user. For example, a phone with encryption
        // on, two plans and a logged-in user shows all three sections.
        if (pvpHelper.isTvScreen() == false) {
            boolean iapEncActiveForPlatform = encryptionHelper.encryptPurchases();
            if (iapEncActiveForPlatform) {
                // Amazon devices ask for the "Amazon" plan list; other makers pass null.
                List<String> subscriptionPlans = pvpHelper.getSubscriptionPlans(Build.MANUFACTURER.equals("Amazon") ? "Amazon" : null);
                if (subscriptionPlans.size() > 0) {
                    if(pvpHelper.getCurrentUser() != null) {
                        displayPurchaseSections = true;
                        restore_purchase_section.setVisibility(View.VISIBLE);
                        restore_purchase_text.setEnabled(true);
                        cancel_membership_section.setVisibility(View.VISIBLE);
                        cancel_membership_section_text.setEnabled(true);
                        how_to_cancel_membership_section.setVisibility(View.VISIBLE);
                        how_to_cancel_membership_text.setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Sets the theme colors and fonts from the config
     */
    private void setupTheme() {

        edit_details_button.setBackgroundColor(pvpColors.getParsingColorFromConfig("buttonPrimaryColor"));
        edit_details_button.setTextColor(pvpColors.getParsingColorFromConfig("buttonTextPrimaryColor"));

        switch_account_submit_btn.setBackgroundColor(pvpColors.getParsingColorFromConfig("buttonPrimaryColor"));
        switch_account_submit_btn.setTextColor(pvpColors.getParsingColorFromConfig("buttonTextPrimaryColor"));

        cancel_button.setBackgroundColor(pvpColors.getParsingColorFromConfig("buttonPrimaryColor"));
        cancel_button.setTextColor(pvpColors.getParsingColorFromConfig("buttonTextPrimaryColor"));

        submit_button.setBackgroundColor(pvpColors.getParsingColorFromConfig("buttonPrimaryColor"));
        submit_button.setTextColor(pvpColors.getParsingColorFromConfig("buttonTextPrimaryColor"));

        first_name_title.setTextColor(pvpColors.getParsingColorFromConfig("primaryHighlightColor"));
        first_name.setTextColor(pvpColors.getParsingColorFromConfig("primaryHighlightColor"));

        last_name_title.setTextColor(pvpColors.getParsingColorFromConfig("primaryHighlightColor"));
        last_name.setTextColor(pvpColors.getParsingColorFromConfig("primaryHighlightColor"));


        email_text_title.setTextColor(pvpColors.getParsingColorFromConfig("primaryHighlightColor"));
        email_text.setTextColor(pvpColors.getParsingColorFromConfig("primaryHighlightColor"));


        restore_purchase_text.setTextColor(pvpColors.getParsingColorFromConfig("primaryHighlightColor"));
        tv_change_language_text.setTextColor(pvpColors.getParsingColorFromConfig("primaryHighlightColor"));
        // Adds the underline flag to the existing paint flags instead of replacing them, so
        // restore reads as a link.
        restore_purchase_text.setPaintFlags(restore_purchase_text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        how_to_cancel_membership_text.setTextColor(pvpColors.getParsingColorFromConfig("primaryHighlightColor"));
        cancel_membership_section_text.setTextColor(pvpColors.getParsingColorFromConfig("primaryHighlightColor"));
        tv_change_language_text.setBackground(uiUtils.getSelectableItemDrawable());
        restore_purchase_text.setBackground(uiUtils.getSelectableItemDrawable());
        tv_purchases_sectionheader_title.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
        tv_language_sectionheader_title.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
        fragment_settings_poweredby_title.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
        tv_change_language_text.setPaintFlags(restore_purchase_text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        account_title.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));

        tv_change_language_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                System.out.println(hasFocus);
            }
        });

        title_linear_layout.setBackgroundColor(pvpColors.getParsingColorTransparencyFromConfig("secondaryColor", 0));

        setting_section_purchase.setBackgroundColor(pvpColors.getParsingColorTransparencyFromConfig("secondaryColor", 0));
        language_section_header.setBackgroundColor(pvpColors.getParsingColorTransparencyFromConfig("secondaryColor", 0));

        // Titles, section links and the anonymous buttons get the "700" font; field labels,
        // inputs, form buttons and the account picker get "400".
        if (pvpHelper.isCustomFontsEnabled()) {
            account_title.setTypeface(pvpHelper.getCustomFont("700"));
            anonymous_text.setTypeface(pvpHelper.getCustomFont("700"));
            first_name_title.setTypeface(pvpHelper.getCustomFont("400"));
            fragment_settings_poweredby_title.setTypeface(pvpHelper.getCustomFont("700"));
            first_name.setTypeface(pvpHelper.getCustomFont("400"));
            first_name_edit.setTypeface(pvpHelper.getCustomFont("400"));
            last_name_title.setTypeface(pvpHelper.getCustomFont("400"));
            last_name.setTypeface(pvpHelper.getCustomFont("400"));
            last_name_edit.setTypeface(pvpHelper.getCustomFont("400"));
            email_text_title.setTypeface(pvpHelper.getCustomFont("400"));
            email_text.setTypeface(pvpHelper.getCustomFont("400"));
            email_edit_text.setTypeface(pvpHelper.getCustomFont("400"));
            password_title.setTypeface(pvpHelper.getCustomFont("400"));
            password.setTypeface(pvpHelper.getCustomFont("400"));
            confirm_password_title.setTypeface(pvpHelper.getCustomFont("400"));
            confirm_password.setTypeface(pvpHelper.getCustomFont("400"));
            edit_details_button.setTypeface(pvpHelper.getCustomFont("400"));
            cancel_button.setTypeface(pvpHelper.getCustomFont("400"));
            submit_button.setTypeface(pvpHelper.getCustomFont("400"));
            restore_purchase_text.setTypeface(pvpHelper.getCustomFont("700"));
            cancel_membership_section_text.setTypeface(pvpHelper.getCustomFont("700"));
            how_to_cancel_membership_text.setTypeface(pvpHelper.getCustomFont("700"));
            fragment_settings_version_text.setTypeface(pvpHelper.getCustomFont("700"));
            anonymous_login.setTypeface(pvpHelper.getCustomFont("700"));
            anonymous_signup.setTypeface(pvpHelper.getCustomFont("700"));
            switch_account_submit_btn.setTypeface(pvpHelper.getCustomFont("400"));
            account_text_title.setTypeface(pvpHelper.getCustomFont("400"));
            tv_language_sectionheader_title.setTypeface(pvpHelper.getCustomFont("700"));
            tv_change_language_text.setTypeface(pvpHelper.getCustomFont("400"));

        }
    }

    /**
     * Resets the list first, so it is empty rather than null for users who never trigger the
     * request. A null user leaves the role null, and equals(null) is false, so only an admin with
     * switching enabled starts the asynchronous load.
     */
    public void getUserInstances(){
        userInstances = new ArrayList<>();

        String currUserRole = null;
        if(pvpHelper.getCurrentUser()!=null) {
            currUserRole = pvpHelper.getCurrentUser().role;
        }

        boolean isAdminUser = PvpUser.userRole.adminRole.toString().equals(currUserRole);
        if(pvpHelper.isSwitchAccountEnabled() && isAdminUser) {
            userInstanceModel.getUserInstanceModel(this);
        }
    }

    /**
     * Builds the picker list with the current instance first. For example, instances A(id1),
     * B(id2), C(id3) with current ID id2 give currInstanceName B and the list [B, A, C].
     * getInstanceID() must not be null here, because equals is called on it.
     */
    public void setSwitchAccountView(){

        String currInstanceID = pvpHelper.getInstanceID();

        List<String> userInstanceNames = new ArrayList<>();
        for (PvpUserInstances userInstance: userInstances) {
            if(!currInstanceID.equals(userInstance._id.getMongoId())) {
                userInstanceNames.add(userInstance.name);
            } else {
                currInstanceName = userInstance.name;
            }
        }

        //insert the current instance as the first item of the instances list
        userInstanceNames.add(0, currInstanceName);

        if(!userInstanceNames.isEmpty()){
            switch_account.setVisibility(View.VISIBLE);
            switch_account_top.setVisibility(View.VISIBLE);
            switch_account_bottom.setVisibility(View.VISIBLE);

            current_account_text.setText(currInstanceName);

            // Each tap opens a fresh dialog over a copy of the names. The callback stores the
            // pick, shows it, and shows the confirm button only when the pick differs from the
            // current instance.
            current_account_text.setOnClickListener(view -> {
                BambooChangeAccountDialog_ changeAccountDialog = new BambooChangeAccountDialog_();
                List<String> accountList = new ArrayList<>();
                accountList.addAll(userInstanceNames);

                changeAccountDialog.setAccountList(accountList);
                changeAccountDialog.setCallback(selected -> {
                    // indexOf followed by get returns the list's own element equal to the
                    // selection.
                    String clcked_child = accountList.get(accountList.indexOf(selected));
                    selectedAccount = clcked_child;
                    current_account_text.setText(selectedAccount);
                    if(!selectedAccount.equals(currInstanceName)){
                        displaySwitchAccountButton(View.VISIBLE);
                    }else{
                        displaySwitchAccountButton(View.GONE);
                    }
                });

                changeAccountDialog.show(this.getChildFragmentManager(), BambooChangeAccountDialog_.class.getSimpleName());
            });

        } else{
            switch_account.setVisibility(View.GONE);
            switch_account_top.setVisibility(View.GONE);
            switch_account_bottom.setVisibility(View.GONE);
        }
    }

    void displaySwitchAccountButton(int visibilty){
        switch_account_submit.setVisibility(visibilty);
    }

    /**
     * Finds the instance whose name matches selectedAccount; with duplicate names the last match
     * wins. The switch runs only for a found ID that differs from the current one, and the host
     * activity must be a BambooGalleryActivity for the cast.
     */
    @Click
    void switch_account_submit_btn() {
        String userInstanceId = null;
        for (PvpUserInstances userInstance : userInstances) {
            if(selectedAccount.equals(userInstance.name)){
                userInstanceId = userInstance._id.getMongoId();
            }
        }
        if(userInstanceId != null && !userInstanceId.equals(pvpHelper.getInstanceID())) {
            ((BambooGalleryActivity) this.getActivity()).switchAccount(userInstanceId);
        }
    }

    /**
     * Replaces the placeholder list; the picker is built only when at least one instance came
     * back.
     */
    @Override
    public void userInstanceSuccess(ArrayList<PvpUserInstances> instances){
        userInstances = instances;
        if(!userInstances.isEmpty()){setSwitchAccountView();}
    }

    @Override
    public void userInstanceFail(){}

    /**
     * In RTL languages the powered-by row is mirrored and its image is anchored to the end; in LTR
     * it is anchored to the start.
     */
    public void setPoweredBy(){
        if(pvpHelper.poweredByEnabled()) {
            if(localizationHelper.isRtl()){
                fragment_settings_poweredby.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                fragment_settings_poweredby_image.setScaleType(ImageView.ScaleType.FIT_END);
            } else {
                fragment_settings_poweredby.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                fragment_settings_poweredby_image.setScaleType(ImageView.ScaleType.FIT_START);
            }
            fragment_settings_poweredby_title.setText(localizationHelper.localizedString(getResources().getString(R.string.poweredby)));
            fragment_settings_poweredby_title.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
            fragment_settings_poweredby.setVisibility(View.VISIBLE);
        } else {
            fragment_settings_poweredby.setVisibility(View.GONE);
        }
    }

    /**
     * Formats the text as "Version: " plus the version name, a dash and the version code. If the
     * package lookup fails, the text keeps its layout value and the stack trace is printed.
     */
    public void setVersionText() {
        fragment_settings_version_text.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
        try {
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            String version = "Version: "+packageInfo.versionName +"-"+packageInfo.versionCode;
            fragment_settings_version_text.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides every account field, the form buttons, and the purchase and language sections. It then
     * shows the login/sign-up prompt unless the config hides login, in which case the whole
     * account block is hidden.
     */
    public void setSettingsAnonymousMode(){

        first_name_linear_layout.setVisibility(View.GONE);
        last_name_linear_layout.setVisibility(View.GONE);
        email_linear_layout.setVisibility(View.GONE);
        password_linear_layout.setVisibility(View.GONE);
        confirm_password_linear_layout.setVisibility(View.GONE);
        ll_buttons.setVisibility(View.GONE);
        restore_purchase_section.setVisibility(View.GONE);
        how_to_cancel_membership_section.setVisibility(View.GONE);
        language_section.setVisibility(View.GONE);
        cancel_membership_section.setVisibility(View.GONE);

        if(!pvpHelper.hideLogin()) {
            anonymous_ll.setVisibility(View.VISIBLE);

            anonymous_login.setBackgroundColor(pvpColors.getParsingColorFromConfig("buttonPrimaryColor"));
            anonymous_login.setTextColor(pvpColors.getParsingColorFromConfig("buttonTextPrimaryColor"));
            // Focused buttons switch to the gray focus drawable and go back to the config colour
            // when focus leaves, which marks the D-pad position.
            anonymous_login.setOnFocusChangeListener((v, hasFocus) -> {
                if(hasFocus) {
                    v.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.focusable_button_gray));
                } else {
                    v.setBackgroundColor(pvpColors.getParsingColorFromConfig("buttonPrimaryColor"));
                }
            });

            // On TV the login button takes focus and both buttons are focusable; on other screens
            // both are made non-focusable.
            if (pvpHelper.isTvScreen() == true) {
                anonymous_login.requestFocus();
                anonymous_login.setFocusable(true);
                anonymous_signup.setFocusable(true);
            } else {
                anonymous_login.setFocusable(false);
                anonymous_signup.setFocusable(false);
            }

            anonymous_signup.setBackgroundColor(pvpColors.getParsingColorFromConfig("buttonPrimaryColor"));
            anonymous_signup.setTextColor(pvpColors.getParsingColorFromConfig("buttonTextPrimaryColor"));
            anonymous_signup.setOnFocusChangeListener((v, hasFocus) -> {
                if(hasFocus) {
                    v.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.focusable_button_gray));
                } else {
                    v.setBackgroundColor(pvpColors.getParsingColorFromConfig("buttonPrimaryColor"));
                }
            });
        } else {
            fragment_account_settings.setVisibility(View.GONE);
        }
    }

    @Click
    void anonymous_login() {
        showLogin();
    }

    /**
     * Opens the auth screen in sign-up mode, prefilled with whatever the email field holds, which
     * is often empty in anonymous mode. The result comes back through onActivityResult.
     */
    @Click
    void anonymous_signup() {
        Intent intent = new Intent(getActivity(), BambooPaidSubscriptionActivity_.class);
        intent.putExtra("email", email_edit_text.getText().toString());
        intent.putExtra("AUTH_VIEW_TYPE_EXTRA", AuthViewType.SIGN_UP.toInt());
        intent.setAction("registerAction");
        startActivityForResult(intent, 3);
    }

    /**
     * Reads the help link for the current store from the config's mobile map and opens it in a
     * browser.
     */
    @Click
    void how_to_cancel_membership_text() {

        System.out.println("Showing how to cancel membership modal");
        Uri webpage = null;
        String how_to_cancel_membership_link = "";
        if(Build.MANUFACTURER.equals("Amazon")) {
            how_to_cancel_membership_link = (String) pvpHelper.getConfig().mobile.get("amazonHowToCancelMembershipLink");
        } else {
            how_to_cancel_membership_link = (String) pvpHelper.getConfig().mobile.get("androidHowToCancelMembershipLink");
        }
        webpage = Uri.parse(how_to_cancel_membership_link);

        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

    /**
     * Opens the store's subscription management link from config: the Amazon key on Amazon
     * devices, the Android key elsewhere.
     */
    @Click
    void cancel_membership_section_text() {

        Uri webpage = null;

        if(Build.MANUFACTURER.equals("Amazon")) {
            String manage_amazon_subscriptions_link = (String) pvpHelper.getConfig().mobile.get("amazonCancelMembershipLink");
            webpage = Uri.parse(manage_amazon_subscriptions_link);
        } else {
            String manage_google_subscriptions_link = (String) pvpHelper.getConfig().mobile.get("androidCancelMembershipLink");
            webpage = Uri.parse(manage_google_subscriptions_link);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
        System.out.println("Open google play account");
    }

    @Click
    void restore_purchase_text() {
        restorePurchases();
    }

    @Click
    void edit_details_button() {
        myAccountMode(true);
    }

    /**
     * false shows the read-only values and true shows the edit form. View mode reloads currentUser
     * from pvpHelper, and edit mode prefills the inputs from that stored user.
     */
    void myAccountMode(boolean myAccountEditMode) {
        anonymous_ll.setVisibility(View.GONE);

        fragment_account_settings.setVisibility(!myAccountEditMode ? View.VISIBLE : View.GONE);
        first_name.setVisibility(!myAccountEditMode ? View.VISIBLE : View.GONE);
        last_name.setVisibility(!myAccountEditMode ? View.VISIBLE : View.GONE);
        email_text.setVisibility(!myAccountEditMode ? View.VISIBLE : View.GONE);
        edit_details_button.setVisibility(!myAccountEditMode ? View.VISIBLE : View.GONE);

        first_name_linear_layout.setVisibility(!myAccountEditMode ? View.VISIBLE : View.GONE);
        email_linear_layout.setVisibility(!myAccountEditMode ? View.VISIBLE : View.GONE);
        last_name_linear_layout.setVisibility(!myAccountEditMode ? View.VISIBLE : View.GONE);

        //in switch accounts section, we should hide the acounts names. and all section from top to bottom including all element inside
        if(!userInstances.isEmpty()){
            switch_account.setVisibility(!myAccountEditMode ? View.VISIBLE : View.GONE);
            switch_account_top.setVisibility(!myAccountEditMode ? View.VISIBLE : View.GONE);
            switch_account_bottom.setVisibility(!myAccountEditMode ? View.VISIBLE : View.GONE);
            // The confirm button shows in view mode only once another account has been picked,
            // as in the account dialog's callback; switch_account_submit_btn needs that choice.
            displaySwitchAccountButton(!myAccountEditMode && selectedAccount != null && !selectedAccount.equals(currInstanceName) ? View.VISIBLE : View.GONE);}

        first_name_edit.setVisibility(myAccountEditMode ? View.VISIBLE : View.GONE);
        last_name_edit.setVisibility(myAccountEditMode ? View.VISIBLE : View.GONE);
        email_edit_text.setVisibility(myAccountEditMode ? View.VISIBLE : View.GONE);
        confirm_password_linear_layout.setVisibility(myAccountEditMode ? View.VISIBLE : View.GONE);
        password_linear_layout.setVisibility(myAccountEditMode ? View.VISIBLE : View.GONE);

        submit_button.setVisibility(myAccountEditMode ? View.VISIBLE : View.GONE);
        cancel_button.setVisibility(myAccountEditMode ? View.VISIBLE : View.GONE);

        // Purchase sections are touched only when setupData allowed them, so this never reveals
        // sections that failed its checks.
        if (displayPurchaseSections == true) {
            restore_purchase_section.setVisibility(!myAccountEditMode ? View.VISIBLE : View.GONE);
            how_to_cancel_membership_section.setVisibility(!myAccountEditMode ? View.VISIBLE : View.GONE);
            cancel_membership_section.setVisibility(!myAccountEditMode ? View.VISIBLE : View.GONE);
        }

        if(myAccountEditMode) {
            first_name_edit.setText(currentUser.firstName);
            last_name_edit.setText(currentUser.lastName);
            email_edit_text.setText(currentUser.email);

        } else {
            currentUser = pvpHelper.getCurrentUser();
            first_name.setText(currentUser.firstName);
            last_name.setText(currentUser.lastName);
            email_text.setText(currentUser.email);
        }


        // If the user is read only, hide the edit button
        if (getResources().getBoolean(R.bool.user_read_only)){
            edit_details_button.setVisibility(View.GONE);
        }else{
          edit_details_button.setVisibility(View.VISIBLE);
        }

    }

    @Click
    void cancel_button() {
        myAccountMode(false);
    }

    /**
     * Counts valid inputs down from NUM_OF_INPUTS and sends only the fields that differ from
     * currentUser. For example, a valid email, both names filled, blank passwords and only the
     * first name changed give 5→4→3→2→0, so updateUser runs with {firstName}. With an invalid
     * email the count ends at 1 and the spinner is hidden.
     */
    @Click
    void submit_button() {
        showProgress();
        int valid = NUM_OF_INPUTS;
        Map<String, String> postParams = new HashMap<>();
        String str_email = email_edit_text.getText().toString();

        // Invalid email: a toast appears and the field is bordered in red; the count is not
        // decremented.
        if(!pvpHelper.isEmailValid(str_email)){
            toastMessage(getContext(), getString(R.string.registration_email_not_valid_toast), Toast.LENGTH_SHORT);
            email_edit_text.setBackgroundResource(R.drawable.red_border);
        } else {
            valid--;
            if (!str_email.equals(currentUser.email)) {
                postParams.put("email", str_email);
            }
        }

        if(!pvpHelper.isEmpty(first_name_edit)) {
            valid--;
            String str_name = first_name_edit.getText().toString();
            if (!str_name.equals(currentUser.firstName)) {
                postParams.put("firstName", str_name);
            }
        } else {
            first_name_edit.setBackgroundResource(R.drawable.red_border);
        }

        if(!pvpHelper.isEmpty(last_name_edit)) {
            valid--;
            String str_lname = last_name_edit.getText().toString();
            if (!str_lname.equals(currentUser.lastName)) {
                postParams.put("lastName", str_lname);
            }
        } else {
            last_name_edit.setBackgroundResource(R.drawable.red_border);
        }

        String pass1 = "";
        String pass2 = "";
        pass1 = password.getText().toString();
        pass2 = confirm_password.getText().toString();

        // Both passwords empty is treated as no change and counts as two valid inputs. A filled
        // pair counts only when the validator returns PASSWORD_VALID.
        if(!pass1.equals("") && !pass1.equals("")) {
            int passwordValid = pvpHelper.passwordValidation(pass1, pass2);
            switch (passwordValid) {
                case PASSWORD_VALID:
                    valid--;
                    valid--;
                    if (!pass1.equals(currentUser.password)) {
                        postParams.put("password", pass1);
                        postParams.put("password_verify", pass2);
                    }
                    break;
                case PASSWORD_NOT_MATCH:
                    password.setBackgroundResource(R.drawable.red_border);
                    confirm_password.setBackgroundResource(R.drawable.red_border);
                    toastMessage(getContext(), getString(R.string.registration_password_not_match_toast), Toast.LENGTH_SHORT);
                    break;
                case PASSWORD_TOO_SHORT:
                    password.setBackgroundResource(R.drawable.red_border);
                    confirm_password.setBackgroundResource(R.drawable.red_border);
                    toastMessage(getContext(), getString(R.string.registration_password_must_contain_toast), Toast.LENGTH_SHORT);
                    break;
                case PASSWORD_WITH_SPACES:
                    password.setBackgroundResource(R.drawable.red_border);
                    confirm_password.setBackgroundResource(R.drawable.red_border);
                    toastMessage(getContext(), getString(R.string.registration_password_musnt_contain_spaces_toast), Toast.LENGTH_SHORT);
                    break;
                default:
                    password.setBackgroundResource(R.drawable.red_border);
                    confirm_password.setBackgroundResource(R.drawable.red_border);
                    break;
            }
        }else{
            valid--;
            valid--;
        }

        // showProgress was already called at the top of this method. On any invalid input the
        // spinner is hidden again.
        if(valid == 0) {
            showProgress();
            // If nothing changed, updateUser still runs, with an empty map.
            userModel.updateUser(postParams, this);
        } else {
            hideProgress();
        }
    }

    /**
     * After a successful update, view mode reloads currentUser from pvpHelper so the summary shows
     * the saved values.
     */
    @Override
    public void userRequestSuccess(PvpUser user) {
        toastMessage(getContext(), getString(R.string.registration_details_updated_toast), Toast.LENGTH_SHORT);
        hideProgress();
        myAccountMode(false);
    }

    @Override
    public void userRequestSuccess(List<PvpUser> users) {
        toastMessage(getContext(), getString(R.string.registration_details_updated_toast), Toast.LENGTH_SHORT);
        hideProgress();
        myAccountMode(false);
    }

    /**
     * On failure the form stays in edit mode with the user's input, so it can be corrected and
     * sent again.
     */
    @Override
    public void userRequestFail() {
        toastMessage(getContext(), getString(R.string.registration_something_went_wrong_toast), Toast.LENGTH_SHORT);
        hideProgress();
    }

    /**
     * Posts to the main looper so model callbacks running off the UI thread can still show a
     * toast. getContext() supplies the looper, so the fragment must be attached when this is
     * called.
     */
    void toastMessage(Context context, String text, int Toast_Amount) {
        Handler handler = new Handler(getContext().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast_Amount).show();
            }
        });
    }

    /**
     * Pairs with the registration in afterViews and goes through the same activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(loginReceiver);
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {

    }

    @Override
    public void onPurchaseSuccess(HashMap<String, String> planIdTransactionIdHash) {

    }

    @Override
    public void onPurchaseFail() {

    }

    @Override
    public void setMagazineSubsAvail(boolean avail, boolean noInternet) {

    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView stickyListHeadersListView, View view, int i, long l) {

    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView stickyListHeadersListView, View view, int i) {

    }

    @Override
    public void onHeaderClick(StickyListHeadersListView stickyListHeadersListView, View view, int i, long l, boolean b) {

    }

    public void setToolbar() {
        getActivity().setTitle(localizationHelper.localizedString(getString(R.string.action_settings)));
    }

    /**
     * Dispatches on the item's "key": language opens the picker, account logs out or opens login
     * depending on state, and restore starts a purchase restore. A missing key or any other
     * exception is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject item = settingsListAdapter.getItem(position);
        try {
            String key = item.getString("key");
            if(key.equals(PvpLocalizationHelper.PREFS_KEY_USER_LANGUAGE)) {
                showChangeLanguageDialog(view);
            } else if (key.equals(BambooSettingsListAdapter.PREFS_KEY_USER_ACCOUNT)) {
                if(tokenModel.isLoggedIn()) {
                    logout();
                } else {
                    showLogin();
                }
            } else if (key.equals(BambooSettingsListAdapter.PREFS_KEY_RESTORE_PURCHASES)){
                restorePurchases();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Opens the auth screen in login mode; onActivityResult refreshes the view afterwards.
     */
    private void showLogin() {
        Intent intent = new Intent(getActivity(), BambooPaidSubscriptionActivity_.class);

        intent.putExtra("AUTH_VIEW_TYPE_EXTRA", AuthViewType.LOGIN.toInt());
        startActivityForResult(intent, 3);
    }

    /**
     * Asks for confirmation first; only the positive button calls tokenModel.logout, and
     * cancelling or "no" leaves the session as it is.
     */
    private void logout() {
        logoutDialog = new AlertDialog.Builder(getActivity())
                .setTitle(localizationHelper.localizedString(getString(R.string.gallery_logout_dialog)))
                .setMessage(localizationHelper.localizedString(getString(R.string.gallery_logout_dialog_text)))
                .setCancelable(true)
                .setPositiveButton(localizationHelper.localizedString(getString(R.string.gallery_logout_dialog_yes_btn)), (dialogInterface, i) -> {
                    tokenModel.logout();
                })
                .setNegativeButton(localizationHelper.localizedString(getString(R.string.gallery_logout_dialog_no_btn)), (dialogInterface, i) -> {

                });
        logoutDialog.show();
    }

    /**
     * The spinner shown here is hidden by the restore callbacks or by onIabSetupFinished. If no
     * billing helper exists yet, getPurchaseItems returns and the spinner stays until one of those
     * runs.
     */
    private void restorePurchases() {
        showProgress();
        getPurchaseItems();
    }

    /**
     * Labels come from the adapter's language codes in their order, so the chosen index maps
     * straight back to a code. Choosing the active language does nothing; any other choice is
     * saved and the app restarts.
     */
    private void showChangeLanguageDialog(View view) {
        CharSequence languages[] = new CharSequence[settingsListAdapter.availableLanguages.size()];
        for(int i = 0; i < settingsListAdapter.availableLanguages.size(); i++) {
            languages[i] =  localizationHelper.getLanguageName(settingsListAdapter.availableLanguages.get(i));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle(localizationHelper.localizedString(getString(R.string.language)));
        builder.setItems(languages, (dialogInterface, i) -> {

            if(!settingsListAdapter.availableLanguages.get(i).equals(localizationHelper.getLanguage())) {
                localizationHelper.setLanguage(settingsListAdapter.availableLanguages.get(i));
                reloadApp();
            }
        });
        builder.show();
    }

    /**
     * Starts the splash screen, then finishAffinity closes this task's activities, so every screen
     * is built again with the new language.
     */
    public void reloadApp() {
        Intent mStartActivity = new Intent(getActivity().getApplicationContext(), BambooSplashScreenActivity_.class);
        startActivity(mStartActivity);
        getActivity().finishAffinity();
    }

    void reloadSettings() {
        setupData();
    }

    /**
     * uiUtils builds the helper with this fragment as setup listener; the helper becomes usable
     * here only once onIabSetupFinished stores it.
     */
    private void setupAndroidIAP() {
        uiUtils.createNewIabHelper(this, getActivity());
    }

    /**
     * Registers the purchasing listener on the application context, then queries product data,
     * user data and purchase updates only when Amazon plans are configured. Passing true to
     * getPurchaseUpdates asks for the full purchase history rather than only changes since the
     * last call.
     */
    private void setupAmazonIAP() {
        amazonIapManager = new PvpAmazonIapManager(this, getActivity());
        PvpAmazonPurchasingListener mPurchasingListener = new PvpAmazonPurchasingListener(amazonIapManager);
        PurchasingService.registerListener(getActivity().getApplicationContext(),
                mPurchasingListener);

        List<String> subscriptionPlans = pvpHelper.getSubscriptionPlans("Amazon");
        Set<String> myProductSkus = new HashSet<>(subscriptionPlans);
        if(subscriptionPlans != null && subscriptionPlans.size() > 0) {
            PurchasingService.getProductData(myProductSkus);
            PurchasingService.getUserData();
            PurchasingService.getPurchaseUpdates(true);
        }
    }

    /**
     * Sends the items owned in Play billing to the server through userModel, with this fragment as
     * the restore callback. Exceptions are logged and no callback follows, so the spinner stays
     * visible.
     */
    void getPurchaseItems() {

        if (iabHelper == null) return;
        try {
            ArrayList<String> purchasedItems = iabHelper.getPurchasedItems();
            userModel.restorePurchases(purchasedItems, this);
            System.out.println("yay");
        } catch (Exception e) {
            Log.e("PURCHASE_ERROR",e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void userPurchaseRestoreSuccess() {
        hideProgress();
    }

    @Override
    public void userPurchaseRestoreFail() {
        hideProgress();
    }

    /**
     * Stores the helper whatever the result reports, so later restores use it even after a failed
     * setup.
     */
    @Override
    public void onIabSetupFinished(IabResult result) {
        iabHelper = uiUtils.getIabHelper();
        hideProgress();
    }

    /**
     * The null check covers callbacks that arrive before the views are injected.
     */
    void showProgress(){
        if(settings_progress_view != null) {
            settings_progress_view.setVisibility(View.VISIBLE);
        }
    }

    void hideProgress(){
        if(settings_progress_view != null) {
            settings_progress_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Ignores the request and result codes and rebuilds the view from the current login state
     * after any returning auth screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(tokenModel.isLoggedIn()) {
            myAccountMode(false);
        } else {
            setSettingsAnonymousMode();
        }
    }

}
