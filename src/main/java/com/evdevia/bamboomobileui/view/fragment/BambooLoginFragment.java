/*
 * Runs a login screen. After the views are injected it themes and localizes them from the remote
 * config, shows only the optional links the config enables, and may auto-submit stored
 * credentials. A submit chains asynchronous requests, each with this fragment as the callback: a
 * token, then the current user, then a purchase check or a purchase lookup, all ending in
 * handleSuccessLogin. That method saves the credentials and then either restarts through the
 * splash screen when the user's instance differs from the stored one, notifies the auth callback
 * in pay-per-view mode, or opens the gallery, first loading a channel when the config asks for
 * playback on start. setViewType must be called before the views are injected, because afterViews
 * reads the view type to lay out the screen.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.AuthViewType;
import com.evdevia.bamboomobileui.util.BambooUiUtils;
import com.evdevia.bamboomobileui.util.IAuthCallback;
import com.evdevia.bamboomobileui.view.activity.BambooForgotPasswordActivity_;
import com.evdevia.bamboomobileui.view.activity.BambooGalleryActivity_;
import com.evdevia.bamboomobileui.view.activity.BambooPaidSubscriptionActivity;
import com.evdevia.bamboomobileui.view.activity.BambooSplashScreenActivity_;
import com.evdevia.bamboomobileui.view.fragment.dialog.BambooPopupFragment;
import com.evdevia.bamboomobileui.view.fragment.dialog.BambooPopupFragment_;
import com.evdevia.pvpclient.models.PvpBaseModel;
import com.evdevia.pvpclient.models.PvpChannelModel;
import com.evdevia.pvpclient.models.PvpChannelModelCallback;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpTokenModel;
import com.evdevia.pvpclient.models.PvpTokenModelCallback;
import com.evdevia.pvpclient.models.PvpUserModel;
import com.evdevia.pvpclient.models.PvpUserModelCallback;
import com.evdevia.pvpclient.models.PvpUserPurchaseModel;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.objects.PvpChannel;
import com.evdevia.pvpclient.objects.PvpLogin;
import com.evdevia.pvpclient.objects.PvpUser;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Passes itself as the callback to every model request it starts, so the token, user, purchase and
 * channel results all come back to methods of this class. AndroidAnnotations binds the fields
 * below before afterViews runs.
 */
@EFragment(R.layout.activity_bamboo_login)
public class BambooLoginFragment extends Fragment implements PvpTokenModelCallback, PvpUserModelCallback, PvpChannelModelCallback, PvpUserPurchaseModel.PvpUserPurchasesCallback, PvpUserPurchaseModel.PvpUserLoginPurchaseVerifyCallback {

    @ViewById(R.id.editTextEmail)
    EditText email_edit_text;
    @ViewById(R.id.editTextPass)
    EditText password_edit_text;
    @ViewById(R.id.buttonLogin)
    Button login_button;
    @ViewById(R.id.forgotPassword)
    TextView forgot_password_button;
    @ViewById(R.id.ll_buttons)
    LinearLayout ll_buttons;
    @ViewById(R.id.account_privacy_and_terms)
    TextView privacy_and_terms_row;
    @ViewById(R.id.button_sign_up)
    Button sign_up_button;
    @ViewById(R.id.sign_up_button_text)
    TextView sign_up_button_text;
    @ViewById(R.id.faq_button)
    TextView faq_button;
    @ViewById(R.id.infoHelp)
    TextView infoHelp;
    @ViewById(R.id.fogot_faq_seperator)
    TextView fogot_faq_seperator;
    @ViewById(R.id.login_progress_bar)
    ProgressBar login_progress_bar;
    @ViewById(R.id.activity_bamboo_login)
    RelativeLayout activity_login;
    @ViewById(R.id.app_logo)
    ImageView appLogo;

    @Bean
    BambooUiUtils uiUtils;
    @Bean
    PvpHelper helper;
    @Bean
    PvpColors pvpColors;
    @Bean
    PvpBaseModel baseModel;
    @Bean
    PvpLocalizationHelper pvpLocalizationHelper;

    @Pref
    SharedPreferences_ sharedPreferences;

    @Bean
    PvpTokenModel pvpTokenModel;
    @Bean
    PvpUserModel pvpUserModel;
    /**
     * Rebuilt on each accepted submit from the typed username, password and instance ID.
     */
    PvpLogin pvpLogin;
    @Bean
    PvpChannelModel channelModel;
    PvpUserPurchaseModel userPurchaseModel;

    public static final String ACTIVITY_INTENT_ACTION_REGISTER = "registerAction";
    public static final String ACIVITY_INTENT_ACTION_LOGIN_MODAL = "loginModal";

    public static final int ACTIVITY_REQUEST_CODE_REGISTER = 1;

    public static final int ACTIVITY_REQUEST_CODE_MODAL = 2;
    public static final int ACTIVITY_RESULT_CODE_REGISTER_SUCCESS = 1;
    public static final int ACTIVITY_RESULT_CODE_REGISTER_CANCEL = 2;

    private static Intent intent;

    String action = "";
    /**
     * Holds the most recently created popup; each popup action replaces it with a new instance.
     */
    private BambooPopupFragment popupFragment;

    /**
     * Set in userRequestSuccess and read by handleSuccessLogin to compare instance IDs, so it only
     * holds a value once the user request has succeeded.
     */
    private PvpUser pvpUser;
    /**
     * Optional for sign-up clicks, which do nothing without it. The pay-per-view success path
     * calls it directly, so it must be set in that mode.
     */
    private IAuthCallback authCallback;

    /**
     * PAY_PER_VIEW hides the button row and the privacy row, and routes a successful login to the
     * auth callback instead of the gallery.
     */
    private AuthViewType viewType;

    public BambooLoginFragment() {
    }


    @AfterViews
    void afterViews() {
        // TV screens hide the logo. Elsewhere Glide loads the configured logo URL, showing the
        // bundled logo as a placeholder until it loads.
        if (helper.isTvScreen()) {
            appLogo.setVisibility(View.GONE);
        } else {
            Glide.with(BambooLoginFragment.this).load(helper.getLogoUrl())
                    .apply(new RequestOptions().placeholder(R.drawable.app_logo).fitCenter()).into(appLogo);
        }

        Log.d("Debug", "ENTERED_LOGIN_ACTIVITY");
        setFirebaseLogin("entered_login", "ENTERED_LOGIN_ACTIVITY");

        setCustomFontsIfNeed();

        // The key must be present and hold Boolean true; the whole window's decor view is then
        // laid out right to left.
        if (helper.getConfig().mobile.containsKey("forceRtl") && (Boolean) helper.getConfig().mobile.get("forceRtl")) {
            getActivity().getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        sign_up_button.setText(pvpLocalizationHelper.localizedString(helper.getSignupTitle()));
        login_button.setText(pvpLocalizationHelper.localizedString(helper.getLoginTitle()));
        // The hint matches the validation in login_button, which skips the email pattern check in
        // username mode.
        if (helper.isUsernameHint()) {
            email_edit_text.setHint(pvpLocalizationHelper.localizedString(getString(R.string.username)));
        } else {
            email_edit_text.setHint(pvpLocalizationHelper.localizedString(getString(R.string.email)));
        }
        setupTheme();

        password_edit_text.setHint(pvpLocalizationHelper.localizedString(getString(R.string.password)));

        forgot_password_button.setText(pvpLocalizationHelper.localizedString(getString(R.string.forgot_password)));
        faq_button.setText(pvpLocalizationHelper.localizedString(getString(R.string.faq)));
        privacy_and_terms_row.setText(Html.fromHtml(pvpLocalizationHelper.localizedString(getString(R.string.terms_and_privacy_login))));
        action = getActivity().getIntent().getAction();

        // Tints the spinner with the configured primary text color, using MULTIPLY blending.
        login_progress_bar.getIndeterminateDrawable().setColorFilter(pvpColors.getParsingColorFromConfig("primaryTextColor"), android.graphics.PorterDuff.Mode.MULTIPLY);

        //Default hidden
        {
            // Every optional control starts hidden and disabled. The config checks below turn back
            // on only the enabled ones, so a disabled feature stays both invisible and
            // unclickable.
            forgot_password_button.setVisibility(View.GONE);
            forgot_password_button.setEnabled(false);
            fogot_faq_seperator.setVisibility(View.GONE);
            fogot_faq_seperator.setEnabled(false);
            faq_button.setVisibility(View.GONE);
            faq_button.setEnabled(false);
            privacy_and_terms_row.setVisibility(View.GONE);
            privacy_and_terms_row.setEnabled(false);
        }

        boolean isTranslucentOrFloating = false;

        // True only when the window carries FLAG_FULLSCREEN.
        isTranslucentOrFloating = (getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        // && binds tighter than ||, so portrait is forced when the window is fullscreen, or on a
        // non-TV device whose SDK level is anything other than Android 8.0 (O).
        if (!helper.isTvScreen() && Build.VERSION.SDK_INT != Build.VERSION_CODES.O || isTranslucentOrFloating) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (helper.isForgotPasswordEnabled()) {
            forgot_password_button.setVisibility(View.VISIBLE);
            forgot_password_button.setEnabled(true);
        }

        if (helper.isFaqEnabled()) {
            faq_button.setVisibility(View.VISIBLE);
            faq_button.setEnabled(true);
        }

        // The separator only makes sense between two visible links, so it needs both features.
        if (helper.isFaqEnabled() && helper.isForgotPasswordEnabled()) {
            fogot_faq_seperator.setVisibility(View.VISIBLE);
            fogot_faq_seperator.setEnabled(true);
        }
        // The unbraced if governs the next if. The privacy and terms row therefore appears only
        // outside pay-per-view mode, and only when both policies are enabled;
        // setPrivacyAndTermsRow then makes its parts clickable.
        if (!AuthViewType.PAY_PER_VIEW.equals(viewType))
        if (helper.isPrivacyPolicyEnabled() && helper.isTermsOfUseEnabled()) {
            privacy_and_terms_row.setVisibility(View.VISIBLE);
            privacy_and_terms_row.setEnabled(true);
            setPrivacyAndTermsRow();
        }

        String loginInfoText = "";
        // Any config value is turned into text with toString. An empty result leaves the layout's
        // own text in place.
        if (helper.getConfig().mobile.containsKey("loginInfoText")) {
            loginInfoText = helper.getConfig().mobile.get("loginInfoText").toString();
        }
        if (!TextUtils.isEmpty(loginInfoText)) {
            infoHelp.setText(loginInfoText);
        }

        // Only ever made visible here, so when enableRegister is false the layout's default
        // visibility decides.
        if (enableRegister()) {
            sign_up_button.setVisibility(View.VISIBLE);
        }

        // Pay-per-view replaces the button row with the sign-up text link.
        if (AuthViewType.PAY_PER_VIEW.equals(viewType)) {
            ll_buttons.setVisibility(View.GONE);
            sign_up_button_text.setVisibility(View.VISIBLE);
        }

        String userId = sharedPreferences.loggedInUserId().get();
        String pass = sharedPreferences.loggedInUserPass().get();


        // Auto-login: when both stored values are non-empty, the fields are filled and submitted
        // through the same validation path as a tap. handleSuccessLogin and
        // userLoginPurchaseVerifyCallback write these values, and tokenRequestFail clears them.
        if (userId != null && pass != null && userId.length() > 0 && pass.length() > 0) {
            email_edit_text.setText(userId);
            password_edit_text.setText(pass);
            login_button();
        }

        // Runs after any auto-submit has started, so the first-time popup can open while the login
        // request is in flight.
        handleFirstLaunchIfNeeded();
    }

    private void setupTheme() {
        // All theming shares one try. An exception from any lookup silently skips the remaining
        // steps, and those views keep their layout defaults.
        try {
            email_edit_text.setBackground(uiUtils.getSelectableItemDrawable("#ffffff", pvpColors.getColorHexStringFromConfig("buttonBorderColor")));
            password_edit_text.setBackground(uiUtils.getSelectableItemDrawable("#ffffff", pvpColors.getColorHexStringFromConfig("buttonBorderColor")));
            login_button.setBackground(uiUtils.getSelectableItemDrawable(pvpColors.getColorHexStringFromConfig("buttonPrimaryColor"), pvpColors.getColorHexStringFromConfig("buttonBorderColor")));
            sign_up_button.setBackground(uiUtils.getSelectableItemDrawable(pvpColors.getColorHexStringFromConfig("buttonSecondaryColor"), pvpColors.getColorHexStringFromConfig("buttonBorderColor")));
            forgot_password_button.setBackground(uiUtils.getSelectableItemDrawable(pvpColors.getColorHexStringFromConfig("buttonBorderColor")));
            faq_button.setBackground(uiUtils.getSelectableItemDrawable(pvpColors.getColorHexStringFromConfig("buttonBorderColor")));

            sign_up_button.setTextColor(pvpColors.getParsingColorFromConfig("buttonTextSecondaryColor"));
            login_button.setTextColor(pvpColors.getParsingColorFromConfig("buttonTextPrimaryColor"));
            infoHelp.setTextColor(pvpColors.getParsingColorFromConfig("loginPagePrimaryTextColor"));
            privacy_and_terms_row.setTextColor(pvpColors.getParsingColorFromConfig("loginPagePrimaryTextColor"));
            forgot_password_button.setTextColor(pvpColors.getParsingColorFromConfig("loginPagePrimaryTextColor"));
            fogot_faq_seperator.setTextColor(pvpColors.getParsingColorFromConfig("loginPagePrimaryTextColor"));
            faq_button.setTextColor(pvpColors.getParsingColorFromConfig("loginPagePrimaryTextColor"));
        } catch (Exception ex) {

        }
    }

    private void setCustomFontsIfNeed() {
        // Every text view gets the same "400" weight font from the helper.
        if (helper.isCustomFontsEnabled()) {
            email_edit_text.setTypeface(helper.getCustomFont("400"));
            password_edit_text.setTypeface(helper.getCustomFont("400"));
            login_button.setTypeface(helper.getCustomFont("400"));
            sign_up_button.setTypeface(helper.getCustomFont("400"));
            forgot_password_button.setTypeface(helper.getCustomFont("400"));
            faq_button.setTypeface(helper.getCustomFont("400"));
            fogot_faq_seperator.setTypeface(helper.getCustomFont("400"));
            privacy_and_terms_row.setTypeface(helper.getCustomFont("400"));
            infoHelp.setTypeface(helper.getCustomFont("400"));
        }
    }

    void handleFirstLaunchIfNeeded() {
        // The popup is shown only while the helper reports that the app has not been visited.
        if (!helper.hasVisitedApp()) {
            try {
                // A missing key gives null, and then no popup is shown. A value that is not a
                // HashMap throws ClassCastException, which the empty catch absorbs.
                HashMap item = (HashMap) helper.getConfig().mobile.get("firstTimePage");
                if (item != null) {

                    popupFragment = new BambooPopupFragment_();
                    // TV screens use the account dialog style; other devices use the no-padding
                    // style.
                    popupFragment.setStyle(DialogFragment.STYLE_NO_FRAME, helper.isTvScreen() ? R.style.AccountDialogStyle : R.style.NoPaddingDialog);
                    popupFragment.navItem = item;

                    popupFragment.show(getActivity().getSupportFragmentManager(), BambooPopupFragment.class.getSimpleName());
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * The view must carry PercentRelativeLayout.LayoutParams, or the cast throws. The width is set
     * to 80 percent only when registration is enabled, and requestLayout applies the new
     * percentage.
     */
    void updatePercentLayout(View view) {
        if (enableRegister()) {
            PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.getPercentLayoutInfo().widthPercent = 0.8f;
            view.requestLayout();
        }
    }


    @Click(R.id.sign_up_button_text)
    void sign_up_button_text() {
        // Hands over whatever is typed in the email field, so sign-up can start from it.
        if (authCallback != null)
            authCallback.onSignUpClicked(email_edit_text.getText().toString());
    }

    @Click(R.id.buttonLogin)
    public void login_button() {
        String userName = email_edit_text.getText().toString();
        String password = password_edit_text.getText().toString();
        // A visible spinner means a request is in flight. A second tap, including an auto-submit,
        // only shows a please-wait toast.
        if (login_progress_bar.getVisibility() == View.VISIBLE) {
            String message = pvpLocalizationHelper.localizedString(getString(R.string.please_wait_text));
            toastMessage(getContext(), message, Toast.LENGTH_LONG);
        } else {
            // Accepts a non-empty username, which must also be a valid email unless username mode
            // is on, and a password with no leading or trailing whitespace. For example, " abc"
            // has length 4 but trimmed length 3, so it is rejected. An empty password passes,
            // since 0 equals 0.
            if ((helper.isUsernameHint() || isEmailValid(userName)) && userName.length() >= 1 && password.length() == password.trim().length()) {
                showProgress();
                pvpLogin = new PvpLogin(userName, password, helper.getInstanceID());
                // The request is asynchronous: the result arrives in tokenRequestSuccess or
                // tokenRequestFail.
                pvpTokenModel.getToken(pvpLogin, this);
            } else {
                String message = pvpLocalizationHelper.localizedString(getString(R.string.login_incorrect_credentials));
                toastMessage(getContext(), message, Toast.LENGTH_LONG);
            }
        }
    }

    @Click(R.id.forgotPassword)
    void forgot_password_button() {

        // A configured URL opens a half-height webview popup. Otherwise the standalone
        // forgot-password activity is started.
        String urlFromMobileConfigs = helper.getUrlFromMobileConfigs("forgotPasswordUrl");
        if (urlFromMobileConfigs != null && !urlFromMobileConfigs.isEmpty()) {

            popupFragment = new BambooPopupFragment_();
            popupFragment.setStyle(DialogFragment.STYLE_NO_FRAME, helper.isTvScreen() ? R.style.AccountDialogStyle : R.style.NoPaddingDialog);
            popupFragment.navItem = helper.buildPopupFragmentItem("webview", "half", urlFromMobileConfigs, "forgotPasswordUrl");
            popupFragment.show(getFragmentManager(), BambooPopupFragment.class.getSimpleName());
        } else {
            intent = new Intent(getActivity(), BambooForgotPasswordActivity_.class);
            startActivity(intent);
        }
    }

    @Click(R.id.faq_button)
    void faq_button() {
        System.out.println("Showing faq modal");
        popupFragment = new BambooPopupFragment_();
        popupFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.NoPaddingDialog);
        // Opens the FAQ URL from the mobile config in a full modal webview popup.
        popupFragment.navItem = helper.buildPopupFragmentItem("webview", "modal", helper.getUrlFromMobileConfigs("faqUrl"), "faqUrl", true);
        popupFragment.show(getActivity().getSupportFragmentManager(), BambooPopupFragment.class.getSimpleName());
    }


    @UiThread
    public void setPrivacyAndTermsRow() {
        // Copies the row's current text, already converted from HTML in afterViews, so that
        // clickable spans can be attached to it.
        SpannableString ss = new SpannableString(privacy_and_terms_row.getText());
        // Each span opens its policy URL from the mobile config in a modal webview popup, the same
        // way the FAQ button does.
        ClickableSpan clickableSpanTerms = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                System.out.println("Showing faq modal");
                popupFragment = new BambooPopupFragment_();
                popupFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.NoPaddingDialog);
                popupFragment.navItem = helper.buildPopupFragmentItem("webview", "modal", helper.getUrlFromMobileConfigs("terms"), "termsOfUseUrl", true);
                popupFragment.show(getActivity().getSupportFragmentManager(), BambooPopupFragment.class.getSimpleName());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super keeps the underline but skips the default link
                // color, so the text keeps the color that setupTheme gave the row.
                ds.setUnderlineText(true);
            }
        };
        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                System.out.println("Showing faq modal");
                popupFragment = new BambooPopupFragment_();
                popupFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.NoPaddingDialog);
                popupFragment.navItem = helper.buildPopupFragmentItem("webview", "modal", helper.getUrlFromMobileConfigs("privacyPolicy"), "privacyPolicyUrl", true);
                popupFragment.show(getActivity().getSupportFragmentManager(), BambooPopupFragment.class.getSimpleName());

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };

        // Span bounds are fixed character offsets chosen by text direction; the left-to-right
        // privacy span runs to the end of the text. If the localized string is shorter than a
        // bound, setSpan throws and the catch leaves the text without those spans.
        try {
            if (pvpLocalizationHelper.isRtl()) {
                ss.setSpan(clickableSpanTerms, 46, 57, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(clickableSpanPrivacy, 53, 72, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ss.setSpan(clickableSpanTerms, 36, 41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(clickableSpanPrivacy, 69, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception ex) {
        }

        privacy_and_terms_row.setText(ss);
        // Without LinkMovementMethod the TextView would not send touches to the ClickableSpans.
        privacy_and_terms_row.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private boolean isEmailValid(String email) {
        // The trim check rejects blank input, but the pattern is matched against the untrimmed
        // string, so an address with a trailing space fails.
        return email.trim().length() > 0 && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void tokenRequestSuccess() {
        // Step two of the chain: logs the attempt, then fetches the current user, which comes back
        // in userRequestSuccess or userRequestFail.
        setFirebaseLogin("login", email_edit_text.getText().toString());
        pvpUserModel.getCurrentUser(this);
    }

    @Override
    public void tokenRequestFail(String errorMessage, boolean... claimRequest) {
        // Common failure exit: other failures in the chain also end here with their own message or
        // an empty one.
        setFirebaseLogin("login_failed", email_edit_text.getText().toString());

        hideProgress();
        // Clearing the stored credentials keeps afterViews from auto-submitting a failing login on
        // the next open.
        sharedPreferences.loggedInUserId().put("");
        sharedPreferences.loggedInUserPass().put("");

        String defaultLoginErrorMessage = pvpLocalizationHelper.localizedString(getString(R.string.login_incorrect_credentials));
        // A null or empty message, as userRequestFail sends, falls back to the localized
        // incorrect-credentials text.
        if (errorMessage == null || errorMessage.isEmpty())
            errorMessage = defaultLoginErrorMessage;

        toastMessage(getContext(), errorMessage, Toast.LENGTH_LONG);
    }

    @Override
    public void userRequestSuccess(PvpUser user) {
        // Logs a second "login" event, so a successful login records two of them.
        setFirebaseLogin("login", email_edit_text.getText().toString());

        pvpUser = user;

        // Only users who need a paid subscription and have neither special rights nor the bypass
        // go through purchase verification. Everyone else just loads their purchases, which leads
        // to userPurchaseCallback.
        if (helper.isPaidSubscriptionRequired() && !user.isSpecialRightsUser() && !user.bypassPurchaseRestriction()) {
            userPurchaseModel.verifyLoginPurchase(this);
        } else {
            userPurchaseModel.getUserPurchase(this);
        }
    }

    @Override
    public void userPurchaseCallback() {
        handleSuccessLogin();
    }

    @Override
    public void userLoginPurchaseVerifyCallback(Boolean paid) {

        // Credentials are saved before the paid check. On the unpaid path without an auth
        // callback, tokenRequestFail clears them again.
        sharedPreferences.loggedInUserId().put(email_edit_text.getText().toString());
        sharedPreferences.loggedInUserPass().put(password_edit_text.getText().toString());

        if (paid) {
            handleSuccessLogin();
        } else {

            if (isProgressShowing()) {
                hideProgress();
            }

            // With a callback the host handles the subscription prompt. Without one the user only
            // sees the validation error toast.
            if (authCallback != null) {
                authCallback.onSubscriptionRequired();
            } else {
                tokenRequestFail(getString(R.string.login_validation_error_toast));
            }
        }
    }

    @Override
    public void userLoginPurchaseVerifyFail() {
        // Hides the spinner before the common failure path; hideProgress runs a second time there.
        if (isProgressShowing()) {
            hideProgress();
        }
        tokenRequestFail(getString(R.string.login_validation_error_toast));
    }

    /**
     * The list form of the user callback is not used by this screen.
     */
    @Override
    public void userRequestSuccess(List<PvpUser> users) {
    }

    @Override
    public void userRequestFail() {
        // Passes an empty message so the default incorrect-credentials text is shown.
        tokenRequestFail("");
    }

    void setFirebaseLogin(String event, String data) {
        // Each event carries the stored device ID, the data string, and the current user's ID when
        // a user is set. For login events the data is the typed username.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        bundle.putString("user_udid", sharedPreferences.userDeviceId().get());
        // The userId entry is added only when the helper has a current user; otherwise the bundle
        // omits it.
        if (helper.getCurrentUser() != null) {
            bundle.putString("userId", helper.getCurrentUser() != null ? helper.getCurrentUser().id : null);
        }
        bundle.putString("data", data);
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    void handleSuccessLogin() {

        // Ends the progress state on every success path, because each branch below leaves this
        // screen or hands control to the host.
        if (isProgressShowing()) {
            hideProgress();
        }

        sharedPreferences.loggedInUserId().put(email_edit_text.getText().toString());
        sharedPreferences.loggedInUserPass().put(password_edit_text.getText().toString());

        // A different instance on the logged-in user means another account context: the new
        // instance is stored, the switch is logged, and the app restarts through the splash screen
        // instead of entering the gallery.
        if (!sharedPreferences.pvpInstanceId().get().equals(pvpUser.instance)) {
            sharedPreferences.pvpInstanceId().put(pvpUser.instance);
            setFirebaseLogin("switch_account", pvpUser.instance);
            switchAccount();
        } else {//success
            if (AuthViewType.PAY_PER_VIEW.equals(viewType)) {
                authCallback.onSignInSuccess();
            } else {
                // Only the key's presence matters here; its value is read in
                // getCurrentlyPlayingItem.
                if (helper.getConfig().mobile.containsKey("playbackOnStart")) {
                    getCurrentlyPlayingItem();
                } else {
                    enterGallery();
                    // Finishes the host only when it is a BambooPaidSubscriptionActivity; for any
                    // other host the cast fails and the catch ignores it.
                    try {
                        ((BambooPaidSubscriptionActivity) getContext()).finish();
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    void enterGallery() {
        Intent intent = new Intent(getActivity(), BambooGalleryActivity_.class);
        startActivity(intent);
    }

    void switchAccount() {
        // Starts the splash screen to reload under the new instance. This fragment's activity is
        // not finished here.
        Intent intent = new Intent(getActivity(), BambooSplashScreenActivity_.class);
        startActivity(intent);
    }


    public void getCurrentlyPlayingItem() {
        String type = sharedPreferences.currentlyPlayingItemType().get();
        String id = sharedPreferences.currentlyPlayingItemId().get();

        // With no stored type, the config's playbackOnStart value is used and stored for later
        // launches.
        if (type.length() == 0) {
            type = (String) helper.getConfig().mobile.get("playbackOnStart");
            sharedPreferences.currentlyPlayingItemType().put(type);
        }

        // For example, type "channel" with a stored ID loads that one channel, and without an ID
        // it loads the whole list. Any other type also loads the list, and each result leads to
        // channelRequestSuccess.
        switch (type) {
            case "channel":
                if (id != null && id.length() > 0) {
                    channelModel.getChannel(id, this, true);
                } else {
                    channelModel.getChannels(this, true);
                }
                break;
            default:
                channelModel.getChannels(this, true);
                break;
        }
    }

    @Override
    public void channelRequestSuccess(ArrayList<PvpChannel> channels) {
        // Takes the first channel as the one to play, so the list must not be empty.
        channelRequestSuccess(channels.get(0));
    }

    @Override
    public void channelRequestSuccess(PvpChannel channel) {
        // Records the channel as currently playing before opening the gallery.
        uiUtils.setCurrentlyPlayingChannel(channel);
        enterGallery();
    }

    @Override
    public void channelEpgRequestSuccess(ArrayList<PvpChannel> channels, int total) {

    }

    @Override
    public void channelScheduleRequestSuccess(PvpChannel channel) {
        // A schedule result is handled like a single-channel result.
        channelRequestSuccess(channel);
    }

    @Override
    public void channelRequestFail() {
        // A failed channel load still opens the gallery, just without setting a current channel
        // here.
        enterGallery();
    }


    @Click(R.id.button_sign_up)
    public void sign_up_button() {
        if (authCallback != null)
            authCallback.onSignUpClicked(email_edit_text.getText().toString());
    }

    /**
     * Each check can only turn registration on. For example, a TV with TV registration enabled
     * gets true, and so does a phone with registration disabled when a paid subscription is
     * required on an Amazon device.
     */
    private Boolean enableRegister() {
        Boolean enableRegister = false;

        if (!helper.isTvScreen() && !helper.disableRegistration()) {
            enableRegister = true;
        }

        if (helper.isPaidSubscriptionRequired() && helper.isAmazonDevice()) {
            enableRegister = true;
        }

        if (helper.isTvScreen() && helper.isEnableTvRegistration()) {
            enableRegister = true;
        }

        return enableRegister;
    }

    @UiThread
    void toastMessage(final Context context, final String message, final int toastDuration) {
        // Posts to the main looper, so the toast is shown later on the UI thread whatever thread
        // the caller is on.
        Handler handler = new Handler(getActivity().getMainLooper());
        handler.post(() -> {
            try {
                SpannableStringBuilder highlightBuilder = new SpannableStringBuilder(message);
                // Scales the whole message to 1.35 times its size. This path always uses
                // LENGTH_LONG; toastDuration only applies in the fallback without spans.
                RelativeSizeSpan largeTextSpan = new RelativeSizeSpan(1.35f);
                highlightBuilder.setSpan(largeTextSpan, 0, message.length(), 0);

                Toast toast = Toast.makeText(context, highlightBuilder, Toast.LENGTH_LONG);
                toast.show();
            } catch (Exception ex) {
                Toast toast = Toast.makeText(context, message, toastDuration);
                toast.show();
            }
        });
    }

    @UiThread
    void showProgress() {
        try {
            // Making the button unclickable and showing the spinner together marks a request as in
            // flight, which login_button and isProgressShowing check. Exceptions are ignored.
            login_button.setClickable(false);
            login_progress_bar.setVisibility(View.VISIBLE);
        } catch (Exception ex) {

        }
    }

    @UiThread
    void hideProgress() {
        try {
            // Undoes showProgress; exceptions are ignored, so callers may call it at any time.
            login_button.setClickable(true);
            login_progress_bar.setVisibility(View.GONE);
        } catch (Exception ex) {

        }
    }

    boolean isProgressShowing() {
        try {
            // Reports false if reading the spinner's visibility throws.
            return login_progress_bar.getVisibility() == View.VISIBLE;
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Stores the host's callback for sign-up clicks, the subscription prompt and pay-per-view
     * success.
     */
    public void setAuthCallback(IAuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    /**
     * Only takes effect on layout if called before afterViews runs; the success path reads it when
     * login completes.
     */
    public void setViewType(AuthViewType viewType) {
        this.viewType = viewType;
    }

}
