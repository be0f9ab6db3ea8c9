/*
 * Runs the sign-in, sign-up and purchase screen. setTheme reads the requested view type and a skip
 * flag from the launching intent. afterViews then picks one of three set-ups: a purchase-only
 * layout for a user who was already signed in, the login fragment, or the registration fragment.
 * Login and registration fragments are swapped into auth_fragment_container, and a purchase
 * fragment goes into product_fragment. Those fragments call back through IAuthCallback,
 * IPurchaseListener and the dialog-dismiss listener, which move between views or finish with a
 * result code. The shared state is authViewType, currentAuthFragment, purchaseFragment, canGoBack
 * and isLoggedInInitially. afterViews dereferences every view field, so those fields must be
 * assigned before it runs.
 */
package com.evdevia.bamboomobileui.view.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evdevia.bamboobilling.iab_utils.IabHelper;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.AuthViewType;
import com.evdevia.bamboomobileui.util.BambooUiUtils;
import com.evdevia.bamboomobileui.util.IAuthCallback;
import com.evdevia.bamboomobileui.util.IPurchaseListener;
import com.evdevia.bamboomobileui.view.adapter.BambooSubscriptionPlanListAdapter;
import com.evdevia.bamboomobileui.view.fragment.BambooLoginFragment;
import com.evdevia.bamboomobileui.view.fragment.BambooLoginFragment_;
import com.evdevia.bamboomobileui.view.fragment.BambooRegistrationFragment;
import com.evdevia.bamboomobileui.view.fragment.BambooRegistrationFragment_;
import com.evdevia.bamboomobileui.view.fragment.dialog.BambooDialogFragment;
import com.evdevia.bamboomobileui.view.fragment.dialog.BambooPopupFragment;
import com.evdevia.bamboomobileui.view.fragment.dialog.BambooPopupFragment_;
import com.evdevia.bamboomobileui.view.fragment.dialog.BambooPurchaseFragment;
import com.evdevia.bamboomobileui.view.fragment.dialog.BambooPurchaseFragment_;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpTokenModel;
import com.evdevia.pvpclient.models.PvpUserModel;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.objects.PvpUser;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;

/**
 * The activity is the callback target for its own child fragments. Login and registration
 * fragments report through IAuthCallback, and the purchase fragment reports through both its
 * listener field and IPurchaseListener.
 */
public class BambooPaidSubscriptionActivity extends AppCompatActivity implements IAuthCallback, BambooDialogFragment.BambooDialogFragmentListener, IPurchaseListener {

    /**
     * The value is an int passed to AuthViewType.parse. When the extra is absent, authViewType
     * stays NONE, and for a signed-out user afterViews then falls through to the registration
     * view.
     */
    public static final String AUTH_VIEW_TYPE_EXTRA = "AUTH_VIEW_TYPE_EXTRA";
    /**
     * Only the presence of this key is checked, never its value, and when present it turns canSkip
     * off.
     */
    public static final String AUTH_VIEW_SKIP_NOT_ALLOWED = "AUTH_VIEW_SKIP_ALLOWED";
    public static final int ACTIVITY_REQUEST_CODE_PURCHASE = 3;
    /**
     * Result codes set just before finish(): 1001 after skip, 1002 after a successful purchase,
     * 1003 after a failed one, 1004 after a cancel or default dismiss.
     */
    public static final int ACTIVITY_SKIP_RESULT_CODE = 1001;
    public static final int ACTIVITY_PURCHASE_SUCCESS_RESULT_CODE = 1002;
    public static final int ACTIVITY_PURCHASE_FAILURE_RESULT_CODE = 1003;
    public static final int ACTIVITY_PURCHASE_CANCEL_RESULT_CODE = 1004;

    NestedScrollView container_nestedview_content;

    ProgressBar progress_subscription;

    ImageView activity_registration_image_bg;
    ViewGroup product_fragment;
    TextView switch_to_auth_view;
    ViewGroup auth_fragment_container;
    ViewGroup ll_skip_button;
    TextView skip_button;
    Button subscribe_button;
    RelativeLayout container_premium_subscription;
    CardView purchase_dialog_main_view;
    TextView free_trial_message;
    BambooUiUtils uiUtils;

    LinearLayout content;

    LinearLayout containerWrapper;

    TextView restore_button;

    Button cancel_button;

    TextView terms_of_use_link;

    TextView faq_link;

    ImageView appLogo;

    ImageView subscription_item_icon;

    EditText confirm_password;

    ConstraintLayout card_border;

    TextView select_option_text;

    TextView premium_title_text;

    SharedPreferences_ sharedPreferences;

    PvpHelper helper;

    PvpColors pvpColors;

    PvpUserModel userModel;

    PvpTokenModel tokenModel;

    PvpLocalizationHelper localizationHelper;
    ViewPager2 plan_list_listview;
    BambooSubscriptionPlanListAdapter planListAdapter;
    /**
     * Read from the intent extra "user" in afterViews; stays null when the extra is missing or
     * cannot be cast.
     */
    PvpUser user = null;
    /**
     * Replaced by a new instance on every getPurchaseList call and null before the first one, so
     * each user of it checks for null first.
     */
    private BambooPurchaseFragment purchaseFragment;
    /**
     * Holds the fragment last passed to showAuthFragment. instanceof checks on it route the
     * subscribe button, the focus listener and failure handling to login or registration
     * behaviour.
     */
    private Fragment currentAuthFragment;
    private BambooPopupFragment popupFragment;
    /**
     * Set true once registration or the subscription view is shown; onBackPressed then returns to
     * the login view once instead of finishing.
     */
    private Boolean canGoBack = false;
    /**
     * Whether a user was already signed in when the screen opened. It decides whether a successful
     * purchase also opens the gallery and whether a failed purchase clears the user.
     */
    private Boolean isLoggedInInitially = false;
    private Boolean canSkip = true;
    IabHelper iabHelper;

    /**
     * Logs a Firebase Analytics event with the stored device id, the current user's id (null when
     * nobody is signed in) and the given data string.
     */
    void setSubscriptionRegistration(String eventName, String data) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putString("user_udid", sharedPreferences.userDeviceId().get());
        bundle.putString("userId", helper.getCurrentUser() != null ? helper.getCurrentUser().id : null);
        bundle.putString("data", data);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so authViewType and canSkip already hold the intent's values
        // by the time afterViews reads them.
        setTheme();
        super.onCreate(savedInstanceState);
    }

    private void setTheme() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(AUTH_VIEW_TYPE_EXTRA)) {
                authViewType = AuthViewType.parse(intent.getIntExtra(AUTH_VIEW_TYPE_EXTRA, 0));
            }
            if (intent.hasExtra(AUTH_VIEW_SKIP_NOT_ALLOWED)) {
                canSkip = false;
            }
        }
    }

    /**
     * Starts as NONE. Many methods change it, and getPurchaseList passes its value at that moment
     * to the purchase fragment.
     */
    private AuthViewType authViewType = AuthViewType.NONE;

    void afterViews() {
        // The logo shows only on TV screens, loaded by Glide with app_logo as the placeholder; on
        // other screens it is removed from layout.
        if (!helper.isTvScreen()) {
            appLogo.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(helper.getLogoUrl()).apply(
                    new RequestOptions().placeholder(R.drawable.app_logo).fitCenter()
            ).into(appLogo);
        }
        setSubscriptionRegistration("begin_checkout", "ENTERED_PURCHASE_ACTIVITY");
        Intent intent = getIntent();
        // Any failure reading or casting the extra is swallowed and only printed, leaving user
        // null.
        try {

            user = (PvpUser) intent.getSerializableExtra("user");
        } catch (Exception e) {
            System.out.println("no user passed, will go back to previous activity without creating the user");
        }
        // A LOGIN_FAILED request is turned into a login view and counts as not signed in, even if
        // helper still returns a current user.
        if (authViewType == AuthViewType.LOGIN_FAILED) {
            authViewType = AuthViewType.LOGIN;
            isLoggedInInitially = false;
        } else {
            isLoggedInInitially = helper.getCurrentUser() != null;
        }

        // Shared by the subscribe and cancel buttons. On every focus change it loads a fresh
        // GradientDrawable, the bordered variant when focused, colours it from
        // primaryHighlightColor to buttonPrimaryColor and, when focused, adds a 2dp stroke in
        // buttonBorderColor.
        View.OnFocusChangeListener onFocusChangeListener = (v, hasFocus) -> {
            int backgroundDrawable1 = hasFocus ? R.drawable.rounded_border_button : R.drawable.rounded_button;
            GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(BambooPaidSubscriptionActivity.this, backgroundDrawable1);
            int[] mColors = new int[]{pvpColors.getParsingColorFromConfig("primaryHighlightColor"), pvpColors.getParsingColorFromConfig("buttonPrimaryColor")};
            gradientDrawable.setColors(mColors);
            if (hasFocus){
                gradientDrawable.setStroke(helper.convertDpToPixel(2.0F), pvpColors.getParsingColorFromConfig("buttonBorderColor"));
            }

            v.setBackground(gradientDrawable);

        };

        subscribe_button.setOnFocusChangeListener(onFocusChangeListener);
        cancel_button.setOnFocusChangeListener(onFocusChangeListener);

        // MULTIPLY tints the spinner's indeterminate drawable with primaryTextColor.
        progress_subscription.getIndeterminateDrawable().setColorFilter(pvpColors.getParsingColorFromConfig("primaryTextColor"), PorterDuff.Mode.MULTIPLY);

        // The cast requires the button's background to be a GradientDrawable. The same drawable
        // instance is then set on both buttons until a focus change gives one of them its own.
        GradientDrawable drawable = (GradientDrawable) subscribe_button.getBackground();
        int[] colors = {pvpColors.getParsingColorFromConfig("primaryHighlightColor"), pvpColors.getParsingColorFromConfig("buttonPrimaryColor")};
        drawable.setColors(colors);
        subscribe_button.setBackground(drawable);
        cancel_button.setBackground(drawable);

        String msg = getString(R.string.already_a_member);
        msg = localizationHelper.localizedString(msg);
        // The localized "already a member" text is parsed as HTML, so markup in the string
        // resource renders as styling.
        switch_to_auth_view.setText(Html.fromHtml(msg));
        // Moving focus onto the switch link hides the soft keyboard when the registration form is
        // the current fragment.
        switch_to_auth_view.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (currentAuthFragment instanceof BambooRegistrationFragment) {
                    ((BambooRegistrationFragment) currentAuthFragment).hideKeybard();
                }
            }
        });


        // Three paths: a valid token together with a sign-in at launch gives the purchase-only
        // layout; a LOGIN type gives the login view; anything else gives registration. For
        // example, NONE with no token shows registration with WRAP_CONTENT height.
        if (tokenModel.isLoggedIn() && isLoggedInInitially) {
            hideAuthFragment();
            setThemeOptions(THEME_TAG_REGISTRATION);
            // Only these three types load the purchase row. With any other type the auth fragment
            // is hidden and no purchase list is loaded.
            if (AuthViewType.PAY_PER_VIEW.equals(authViewType) || AuthViewType.SUBSCRIPTION.equals(authViewType) || AuthViewType.OFFLINE_PACKAGE.equals(authViewType)) {
                subscribe_button.setVisibility(View.VISIBLE);
                select_option_text.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
                premium_title_text.setText(localizationHelper.localizedString(getString(R.string.premium_content)));
                premium_title_text.setVisibility(View.VISIBLE);
                premium_title_text.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
                subscribe_button.setText(localizationHelper.localizedString(getString(R.string.Purchase)));
                if (helper.isTvScreen()) {
                    // On TV the product area moves from containerWrapper to index 2 of content at
                    // full width, and the content is narrowed with ratio 0.4. On a 1920px screen
                    // that gives a margin of 768, so 384px on each side.
                    containerWrapper.removeView(product_fragment);
                    LinearLayout.LayoutParams subscriptionParams = new LinearLayout.LayoutParams((LinearLayout.LayoutParams.MATCH_PARENT), LinearLayout.LayoutParams.WRAP_CONTENT);
                    product_fragment.setLayoutParams(subscriptionParams);
                    content.addView(product_fragment, 2);
                    setAuthContainerMargins(false, 0.4);
                    appLogo.setVisibility(View.GONE);
                } else {
                    setAuthContainerMargins(false);
                }
                this.getPurchaseList();
            }

        } else if (AuthViewType.LOGIN.equals(authViewType)) {
            setThemeOptions(THEME_TAG_LOGIN);
            setauthFragmentHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            showLoginView();
        } else {
            //registration fragment
            setThemeOptions(THEME_TAG_REGISTRATION);
            setauthFragmentHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            showRegisterView();
        }
        // Fonts and selectable backgrounds are applied last, after whichever branch above has set
        // texts and visibility.
        setCustomFontsIfNeed();
        setupTheme();
    }

    /**
     * Gives the four link-style views a selectable background built from buttonBorderColor. Any
     * exception is ignored and leaves the remaining views with their old backgrounds.
     */
    private void setupTheme(){

        try {

            switch_to_auth_view.setBackground(uiUtils.getSelectableItemDrawable(pvpColors.getColorHexStringFromConfig("buttonBorderColor")));
            faq_link.setBackground(uiUtils.getSelectableItemDrawable(pvpColors.getColorHexStringFromConfig("buttonBorderColor")));
            restore_button.setBackground(uiUtils.getSelectableItemDrawable(pvpColors.getColorHexStringFromConfig("buttonBorderColor")));
            terms_of_use_link.setBackground(uiUtils.getSelectableItemDrawable(pvpColors.getColorHexStringFromConfig("buttonBorderColor")));

        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        // After registration or the subscription view has set canGoBack, the first back press
        // returns to the login view and clears the flag; the next one finishes.
        if (canGoBack) {
            showLoginView();
            hideRegisterView();
            canGoBack = false;
        } else {
            this.finish();
        }
    }

    /**
     * The argument is stored directly as the layout height without dp conversion; callers pass
     * MATCH_PARENT or WRAP_CONTENT.
     */
    public void setauthFragmentHeight(int heightInDp) {
        LinearLayout.LayoutParams loginNameParams = (LinearLayout.LayoutParams) auth_fragment_container.getLayoutParams();
        loginNameParams.height = heightInDp;
        auth_fragment_container.setLayoutParams(loginNameParams);

    }


    void showRegisterView() {
        showRegisterView(null);
    }

    /**
     * Each call builds a new registration fragment, optionally pre-filled with email (null from
     * the no-argument overload), hides the skip row and sets canGoBack.
     */
    void showRegisterView(String email) {
        canGoBack = true;
        BambooRegistrationFragment bambooRegistrationFragment = new BambooRegistrationFragment_();
        bambooRegistrationFragment.setAuthCallback(this);
        bambooRegistrationFragment.setEmail(email);
        ll_skip_button.setVisibility(View.GONE);
        showAuthFragment(bambooRegistrationFragment);
        // When the registration URL form flag is on, only the fragment is shown and none of the
        // button and link set-up below runs.
        if (helper.isCanShowRegistrationUrlForm()) {
        } else {
            Boolean shouldShowPurchase = false;
            // A purchase is needed when a paid subscription is required or the type is
            // PAY_PER_VIEW. A TV without purchase enabled gets the blocked dialog instead.
            // Otherwise LOGIN becomes SIGN_UP before getPurchaseList so the purchase fragment
            // receives the new type.
            if (helper.isPaidSubscriptionRequired() || AuthViewType.PAY_PER_VIEW.equals(authViewType)) {
                if (helper.isTvScreen() && !helper.isTvPurchaseEnabled()) {
                    purchaseBlocked();
                } else {
                    //if we came from login let's switch to signup view type
                    if (authViewType.equals(AuthViewType.LOGIN)) {
                        authViewType = AuthViewType.SIGN_UP;
                    }
                    shouldShowPurchase = true;
                    this.getPurchaseList();
                }
                // This label is set in both purchase cases, including the blocked one.
                subscribe_button.setText(localizationHelper.localizedString(getString(R.string.sign_up_and_purchase)));
            } else {
                subscribe_button.setText(localizationHelper.localizedString(getString(R.string.sign_up)));
                // Only the non-purchase path enables the button here; getPurchaseList disables it
                // until onPurchaseProductsLoaded turns it back on.
                subscribe_button.setEnabled(true);
            }
            setAuthContainerMargins(shouldShowPurchase);
            switch_to_auth_view.setVisibility(View.VISIBLE);
            subscribe_button.setVisibility(View.VISIBLE);
            if (helper.hasFreeTrial()) {
                free_trial_message.setVisibility(View.VISIBLE);
            }
            if (helper.isFaqEnabled()) {
                faq_link.setText(localizationHelper.localizedString(getString(R.string.faq)));
                faq_link.setPaintFlags(faq_link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                faq_link.setVisibility(View.VISIBLE);
                faq_link.setEnabled(true);
                faq_link.setFocusable(true);
            } else {
                faq_link.setVisibility(View.GONE);
                faq_link.setEnabled(false);
                faq_link.setFocusable(false);

            }
            // Portrait is forced on non-TV devices unless the SDK level is exactly O, and on any
            // device whose window has FLAG_FULLSCREEN.
            Boolean isFullScreen = (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
            if ((!helper.isTvScreen() && Build.VERSION.SDK_INT != Build.VERSION_CODES.O) || isFullScreen) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // The message is built from English phrases passed through localization. With both
            // links enabled and the phrases unchanged, it reads "By registering, you agree to our
            // Terms & that you have read our Privacy Policy.", and setPrivacyAndTermsRow later
            // searches that text for the link words.
            String termsMsg = localizationHelper.localizedString("By registering, you agree");
            if (helper.isTermsOfUseEnabled()) {
                termsMsg = termsMsg + localizationHelper.localizedString(" " + "to our Terms");
                terms_of_use_link.setVisibility(View.VISIBLE);
                terms_of_use_link.setEnabled(true);

            } else {
                terms_of_use_link.setVisibility(View.GONE);
                terms_of_use_link.setEnabled(false);

            }
            if (helper.isPrivacyPolicyEnabled()) {
                if (helper.isTermsOfUseEnabled()) {
                    termsMsg = termsMsg + " &";
                }
                termsMsg = termsMsg + localizationHelper.localizedString(" " + "that you have read our Privacy Policy.");
                terms_of_use_link.setVisibility(View.VISIBLE);
                terms_of_use_link.setEnabled(true);
                terms_of_use_link.setFocusable(true);

            }
            terms_of_use_link.setText(Html.fromHtml(termsMsg));
            switch_to_auth_view.setFocusable(true);
            // Must run after setText above because it reads the link's current text back to place
            // the spans.
            setPrivacyAndTermsRow();
        }

    }

    /**
     * The margin is the total for both sides: screen width times a ratio, halved per side. The
     * default ratio is 0.3; on TV it is 0.6, or 0.1 for a purchase row; a custom ratio overrides
     * both. For example, 1000px on a phone gives 300, so 150px each side.
     */
    private void setAuthContainerMargins(Boolean isPurchaseRow, double... customRatio) {
        // This one params object goes to the auth container, the terms and FAQ links and, with a
        // custom ratio, the scroll view, so all of them get identical side margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((LinearLayout.LayoutParams.MATCH_PARENT), LinearLayout.LayoutParams.WRAP_CONTENT);
        int screenwidth = BambooUiUtils.getScreenWidth();
        double loginLayoutRatio = 0.3;
        if (helper.isTvScreen()) {
            if (!isPurchaseRow) {
                loginLayoutRatio = 0.6;
            } else {
                loginLayoutRatio = 0.1;
            }
        }
        double margin = (double) screenwidth * loginLayoutRatio;
        if (customRatio.length > 0) {
            margin = (double) screenwidth * customRatio[0];
            int leftRightMargin = (int) (margin / 2);
            layoutParams.setMargins(leftRightMargin, 0, leftRightMargin, 0);
            container_nestedview_content.setLayoutParams(layoutParams);
        } else if (helper.isTvScreen()) {
            container_nestedview_content.setLayoutParams(new LinearLayout.LayoutParams((LinearLayout.LayoutParams.MATCH_PARENT), LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        int leftRightMargin = (int) (margin / 2);
        layoutParams.setMargins(leftRightMargin, 0, leftRightMargin, 0);
        auth_fragment_container.setLayoutParams(layoutParams);
        // The free-trial text gets the same side spacing as padding instead of margins.
        free_trial_message.setPadding(leftRightMargin, 0, leftRightMargin, 0);
        terms_of_use_link.setLayoutParams(layoutParams);
        faq_link.setLayoutParams(layoutParams);
    }

    /**
     * The dialog cannot be cancelled, so its OK button is the only way out, and it switches to the
     * login view. The message is the localized lock text followed by the website text from helper.
     */
    void purchaseBlocked() {
        new AlertDialog.Builder(this).setTitle(localizationHelper.localizedString(getString(R.string.premium_content) ))
                .setMessage(localizationHelper.localizedString(getString(R.string.tv_purchase_locked)) + helper.getWebsiteText())
                .setPositiveButton(localizationHelper.localizedString(getString(R.string.ok)), (dialog, which) -> {
                    switch_to_auth_view();
                }).setCancelable(false).show();
    }


    /**
     * Does nothing unless a token is signed in. authViewType is set to SUBSCRIPTION before
     * getPurchaseList so the new purchase fragment receives it. Any exception is swallowed and
     * leaves the view partly set up.
     */
    void showSubscriptionView() {
        try {
            if (tokenModel.isLoggedIn()) {
                if (helper.isTvScreen()) {
                    containerWrapper.removeView(product_fragment);
                    LinearLayout.LayoutParams subscriptionParams = new LinearLayout.LayoutParams((LinearLayout.LayoutParams.MATCH_PARENT), LinearLayout.LayoutParams.WRAP_CONTENT);
                    product_fragment.setLayoutParams(subscriptionParams);
                    // If the product area already sits in content from an earlier call, it is
                    // removed first; addView would otherwise fail on a view that still has a
                    // parent.
                    if (content.indexOfChild(product_fragment) > -1) {
                        int index = content.indexOfChild(product_fragment);
                        content.removeViewAt(index);
                    }
                    content.addView(product_fragment, 2);
                    setAuthContainerMargins(false, 0.4);
                    appLogo.setVisibility(View.GONE);
                }

                setThemeOptions(THEME_TAG_REGISTRATION);
                authViewType = AuthViewType.SUBSCRIPTION;
                subscribe_button.setVisibility(View.VISIBLE);
                restore_button.setVisibility(View.VISIBLE);
                cancel_button.setVisibility(View.VISIBLE);
                select_option_text.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
                premium_title_text.setVisibility(View.VISIBLE);
                premium_title_text.setTextColor(pvpColors.getParsingColorFromConfig("primaryTextColor"));
                subscribe_button.setText(localizationHelper.localizedString(getString(R.string.purchase)));
                // This local variable shadows the content field. The underline span covers the
                // whole restore text.
                SpannableString content = new SpannableString(localizationHelper.localizedString(getString(R.string.restore_purchases)));
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                restore_button.setText(content);
                restore_button.setFocusable(true);

                cancel_button.setText(localizationHelper.localizedString(getString(R.string.cancel)));
                this.getPurchaseList();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Changes visibility only; the purchase fragment stays attached and purchaseFragment keeps its
     * reference.
     */
    void hideSubscriptionView() {
        product_fragment.setVisibility(View.GONE);
        subscribe_button.setVisibility(View.GONE);
        cancel_button.setVisibility(View.GONE);
        restore_button.setVisibility(View.GONE);
        premium_title_text.setVisibility(View.GONE);
    }

    /**
     * Besides hiding the registration-only views, it sets the full-height auth container and the
     * login background that the login view expects.
     */
    void hideRegisterView() {
        product_fragment.setVisibility(View.GONE);
        subscribe_button.setVisibility(View.GONE);
        switch_to_auth_view.setVisibility(View.GONE);
        free_trial_message.setVisibility(View.GONE);
        faq_link.setVisibility(View.GONE);
        terms_of_use_link.setVisibility(View.GONE);
        free_trial_message.setVisibility(View.GONE);
        setauthFragmentHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setThemeOptions(THEME_TAG_LOGIN);
    }

    /**
     * Forces the LOGIN type and attaches a new login fragment on every call.
     */
    void showLoginView() {
        if (!authViewType.equals(AuthViewType.LOGIN)) {
            authViewType = AuthViewType.LOGIN;
        }
        setAuthContainerMargins(false);
        BambooLoginFragment bambooLoginFragment = new BambooLoginFragment_();
        bambooLoginFragment.setAuthCallback(this);
        bambooLoginFragment.setViewType(authViewType);
        showAuthFragment(bambooLoginFragment);
        // The skip row appears only when helper allows skipping and the intent did not carry the
        // skip-not-allowed key.
        if (helper.isAllowSkip() && canSkip) {
            skip_button.setTextColor(pvpColors.getParsingColorFromConfig("loginPagePrimaryTextColor"));
            skip_button.setText(localizationHelper.localizedString(getString(R.string.skip)));
            ll_skip_button.setVisibility(View.VISIBLE);
            skip_button.setEnabled(true);
        } else {
            ll_skip_button.setVisibility(View.GONE);
        }
        if (AuthViewType.PAY_PER_VIEW.equals(authViewType)) {
            subscribe_button.setText(localizationHelper.localizedString(getString(R.string.sign_in_and_purchase)));
            this.getPurchaseList();
            subscribe_button.setVisibility(View.VISIBLE);
            if (helper.isTermsOfUseEnabled()) {
                terms_of_use_link.setVisibility(View.VISIBLE);
                terms_of_use_link.setEnabled(true);
            } else {
                terms_of_use_link.setVisibility(View.INVISIBLE);
                terms_of_use_link.setEnabled(false);
            }
        } else {
            subscribe_button.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the words in the terms text clickable. Each span opens a web view popup with the URL
     * from the mobile configs.
     */
    public void setPrivacyAndTermsRow() {

        SpannableString SpanString = new SpannableString(terms_of_use_link.getText());
        ClickableSpan teremsOfUse = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showPopupFragment("webview", "modal", helper.getUrlFromMobileConfigs("terms"), "termsOfUseUrl", true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        ClickableSpan privacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showPopupFragment("webview", "modal", helper.getUrlFromMobileConfigs("privacyPolicy"), "privacyPolicyUrl", true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        try {
            int termsOfUseStartIndex = 0;
            int termsOfUseEndIntegerIndex = 0;
            int privacyPolicyUStartIntegerIndex = 0;
            int privacyPolicyEndIntegerIndex = 0;


            // Only the first occurrence is linked: +5 is the length of "Terms" and +14 the length
            // of "Privacy Policy". For "By registering, you agree to our Terms", the terms span
            // covers 33 to 38.
            if (SpanString.toString().contains("Terms")) {
                termsOfUseStartIndex = SpanString.toString().indexOf("Terms");
                termsOfUseEndIntegerIndex = SpanString.toString().indexOf("Terms") + 5;
            }
            if (SpanString.toString().contains("Privacy Policy")) {
                privacyPolicyUStartIntegerIndex = SpanString.toString().indexOf("Privacy Policy");
                privacyPolicyEndIntegerIndex = SpanString.toString().indexOf("Privacy Policy") + 14;
            }
            // In right-to-left locales the localized phrases are searched too. When one is found,
            // its position replaces the English one, and its end is the start plus a fixed offset.
            if (localizationHelper.isRtl()) {
                if (SpanString.toString().contains("\u05ea\u05e0\u05d0\u05d9 \u05d4\u05e9\u05d9\u05de\u05d5\u05e9")) {
                    termsOfUseStartIndex = SpanString.toString().indexOf("\u05ea\u05e0\u05d0\u05d9 \u05d4\u05e9\u05d9\u05de\u05d5\u05e9");
                    termsOfUseEndIntegerIndex = SpanString.toString().indexOf("\u05ea\u05e0\u05d0\u05d9 \u05d4\u05e9\u05d9\u05de\u05d5\u05e9") + 11;
                }
                if (SpanString.toString().contains("\u05de\u05d3\u05d9\u05e0\u05d9\u05d5\u05ea \u05d4\u05e4\u05e8\u05d8\u05d9\u05d5\u05ea")) {
                    privacyPolicyUStartIntegerIndex = SpanString.toString().indexOf("\u05de\u05d3\u05d9\u05e0\u05d9\u05d5\u05ea \u05d4\u05e4\u05e8\u05d8\u05d9\u05d5\u05ea");
                    privacyPolicyEndIntegerIndex = SpanString.toString().indexOf("\u05de\u05d3\u05d9\u05e0\u05d9\u05d5\u05ea \u05d4\u05e4\u05e8\u05d8\u05d9\u05d5\u05ea") + 15;
                }
            }
            // A phrase that was not found keeps start and end at 0, so its span is empty. Any
            // exception is ignored and the text is still set below.
            SpanString.setSpan(teremsOfUse, termsOfUseStartIndex, termsOfUseEndIntegerIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpanString.setSpan(privacyPolicy, privacyPolicyUStartIntegerIndex, privacyPolicyEndIntegerIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {

        }
        terms_of_use_link.setText(SpanString);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans.
        terms_of_use_link.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Leaves the auth container at WRAP_CONTENT and switches to the registration background, ready
     * for showRegisterView.
     */
    void hideLoginView() {
        product_fragment.setVisibility(View.GONE);
        subscribe_button.setVisibility(View.GONE);
        terms_of_use_link.setVisibility(View.GONE);
        setauthFragmentHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setThemeOptions(THEME_TAG_REGISTRATION);
    }

    /**
     * replace() drops whatever fragment the container held. If commit throws, for example after
     * state was saved, commitAllowingStateLoss is tried. If that also fails, the error is
     * swallowed and currentAuthFragment already points at a fragment that was never shown.
     */
    void showAuthFragment(Fragment currentAuthFragment) {
        LinearLayout.LayoutParams loginNameParams = (LinearLayout.LayoutParams) product_fragment.getLayoutParams();
        product_fragment.setLayoutParams(loginNameParams);
        auth_fragment_container.setVisibility(View.VISIBLE);
        this.currentAuthFragment = currentAuthFragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.auth_fragment_container, currentAuthFragment);
        try {
            fragmentTransaction.commit();
        } catch (Exception e) {
            try {
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception exception1) {
            }
        }
    }

    /**
     * Removes the current auth fragment and collapses its container to height 0. With no current
     * fragment, only the switch link and the container are hidden.
     */
    void hideAuthFragment() {
        if (currentAuthFragment != null) {
            FragmentManager fm1 = getSupportFragmentManager();
            FragmentTransaction ft1 = fm1.beginTransaction();
            ft1.remove(currentAuthFragment);
            LinearLayout.LayoutParams loginNameParams = (LinearLayout.LayoutParams) auth_fragment_container.getLayoutParams();
            loginNameParams.height = 0;
            auth_fragment_container.setLayoutParams(loginNameParams);

            try {
                ft1.commit();
            } catch (Exception e) {
                try {
                    ft1.commitAllowingStateLoss();
                } catch (Exception exception1) {
                }
            }
        }
        LinearLayout.LayoutParams loginNameParams = (LinearLayout.LayoutParams) product_fragment.getLayoutParams();
        product_fragment.setLayoutParams(loginNameParams);
        switch_to_auth_view.setVisibility(View.GONE);
        auth_fragment_container.setVisibility(View.GONE);
    }


    /**
     * Tags passed to helper.getBackgroundImage to choose the background for the registration or
     * login look.
     */
    public static final String THEME_TAG_REGISTRATION = "Registration";
    public static final String THEME_TAG_LOGIN = "Login";

    /**
     * Loads the image for the tag when helper returns a URI; otherwise fills the background view
     * with backgroundColor from the config.
     */
    public void setThemeOptions(String tag) {
        String imageUri = helper.getBackgroundImage(tag);
        if (imageUri != null) {
            Glide.with(this).load(imageUri).into(activity_registration_image_bg);
        } else {
            int colorCode = pvpColors.getParsingColorFromConfig("backgroundColor");
            activity_registration_image_bg.setBackgroundColor(colorCode);
        }
    }

    /**
     * Hides the registration views, then shows login; the blocked-purchase dialog also calls it.
     */
    void switch_to_auth_view() {
        hideRegisterView();
        showLoginView();
    }

    /**
     * Title texts get the "600" font variant and the other texts the "400" variant, only when
     * custom fonts are enabled.
     */
    private void setCustomFontsIfNeed() {
        if (helper.isCustomFontsEnabled()) {
            premium_title_text.setTypeface(helper.getCustomFont("600"));
            select_option_text.setTypeface(helper.getCustomFont("600"));
            subscribe_button.setTypeface(helper.getCustomFont("400"));
            switch_to_auth_view.setTypeface(helper.getCustomFont("400"));
            free_trial_message.setTypeface(helper.getCustomFont("400"));
            terms_of_use_link.setTypeface(helper.getCustomFont("400"));
            faq_link.setTypeface(helper.getCustomFont("400"));
            skip_button.setTypeface(helper.getCustomFont("400"));
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setLoaderVisibility(int state) {
        progress_subscription.setVisibility(state);
    }

    /**
     * Posts the work to the Handler of the current thread's looper, so it runs after the current
     * message. A signed-in user goes to the purchase fragment. Otherwise the login fragment logs
     * in, or the registration form is validated and submitted.
     */
    void subscribe_button() {
        final Handler execution = new Handler();
        execution.post(new Runnable() {
            @Override
            public void run() {
                if (tokenModel.isLoggedIn()) {
                    if (purchaseFragment != null) {
                        purchaseFragment.subscribe_button();
                    }
                } else {
                    if (currentAuthFragment instanceof BambooLoginFragment) {
                        ((BambooLoginFragment) currentAuthFragment).login_button();
                    } else if (currentAuthFragment instanceof BambooRegistrationFragment) {
                        // Submission happens only when validateInput returns 0; any other code
                        // leaves the form as it is.
                        int resultCode = ((BambooRegistrationFragment) currentAuthFragment).validateInput();
                        if (resultCode == 0) {
                            ((BambooRegistrationFragment) currentAuthFragment).submit_button();
                        }


                    }
                }

            }
        });

    }

    /**
     * The loader stays visible until a RESTORE_SUCESS or FAILURE dismiss hides it. Without a
     * purchase fragment, the button does nothing.
     */
    void restore_button() {
        if (purchaseFragment != null) {
            setLoaderVisibility(View.VISIBLE);
            purchaseFragment.restorePurchases();
        }
    }

    /**
     * Clears the stored user before returning to login, so the purchase flow cannot continue with
     * the old session.
     */
    void cancel_button() {
        tokenModel.cleanUser();
        authViewType = AuthViewType.LOGIN;
        hideSubscriptionView();
        showLoginView();
    }

    void faq_link() {
        showPopupFragment("webview", "modal", helper.getUrlFromMobileConfigs("faqUrl"), "faqUrl", true);

    }

    /**
     * Each call creates a new frameless popup. The optional flag is forwarded as-is into the nav
     * item that helper builds.
     */
    void showPopupFragment(String type, String style, String url, String fragmentText, boolean... isAuthfragment) {
        popupFragment = new BambooPopupFragment_();
        popupFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.NoPaddingDialog);
        popupFragment.navItem = helper.buildPopupFragmentItem(type, style, url, fragmentText, isAuthfragment);
        popupFragment.show(getSupportFragmentManager(), BambooPopupFragment.class.getSimpleName());
    }

    /**
     * Disables subscribing until onPurchaseProductsLoaded re-enables it. Each call builds a new
     * purchase fragment that replaces the old one and takes authViewType as it is now, so callers
     * set the type first. Commit failures use the same fallback as showAuthFragment.
     */
    void getPurchaseList() {
        subscribe_button.setEnabled(false);
        uiUtils.fadeIn(product_fragment);
        purchaseFragment = new BambooPurchaseFragment_();
        purchaseFragment.setAuthViewType(this.authViewType);
        purchaseFragment.listener = this;
        purchaseFragment.setPurchaseListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.product_fragment, purchaseFragment);
        try {
            fragmentTransaction.commit();
        } catch (Exception e) {
            try {
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception exception1) {
            }
        }
    }


    /**
     * Results are forwarded to the purchase fragment after super, when one exists.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Pass on the activity result to the purchase fragment for handling

        super.onActivityResult(requestCode, resultCode, data);
        if (purchaseFragment != null) {
            purchaseFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Opens the gallery, then finishes with the skip result code.
     */
    void skip_button() {
        enterGallery();
        setResult(ACTIVITY_SKIP_RESULT_CODE);
        this.finish();
    }


    void enterGallery() {
        Intent intent = new Intent(BambooPaidSubscriptionActivity.this, BambooGalleryActivity_.class);
        BambooPaidSubscriptionActivity.this.startActivity(intent);
    }

    /**
     * Swaps login for registration and carries the typed email into the new form.
     */
    @Override
    public void onSignUpClicked(String email) {
        hideLoginView();
        showRegisterView(email);
    }

    /**
     * Hides login and auth views and shows the purchase layout; canGoBack makes back return to
     * login.
     */
    @Override
    public void onSubscriptionRequired() {
        hideLoginView();
        hideAuthFragment();
        canGoBack = true;
        showSubscriptionView();
    }

    /**
     * Stores the new credentials in shared preferences. A purchase starts at once when a purchase
     * fragment exists and either a paid subscription is required and the user is not subscribed,
     * or the type is PAY_PER_VIEW. Otherwise it returns to login.
     */
    @Override
    public void onSignUpSuccess(String user, String password, Boolean isSubscribed) {
        sharedPreferences.loggedInUserId().put(user);
        sharedPreferences.loggedInUserPass().put(password);
        if (purchaseFragment != null && ((helper.isPaidSubscriptionRequired() && !isSubscribed) || AuthViewType.PAY_PER_VIEW.equals(authViewType))) {
            purchaseFragment.subscribe_button();
        } else {
            hideRegisterView();
            showLoginView();
        }

    }

    @Override
    public void onPurchaseProductsLoaded(int purchasePlansCount) {
        subscribe_button.setEnabled(true);
        if (tokenModel.isLoggedIn() && purchasePlansCount > 1) {
            select_option_text.setVisibility(View.VISIBLE);
        } else {
            select_option_text.setVisibility(View.GONE);
        }
    }

    /**
     * Delegates to the purchase fragment, which decides whether a purchase follows; without a
     * fragment, nothing happens.
     */
    @Override
    public void onSignInSuccess() {
        if (purchaseFragment != null) {
            purchaseFragment.purchaseIfNeeded();
        }
    }

    /**
     * Maps how the purchase dialog ended onto the screen: back to login, finish with a result
     * code, or stay open.
     */
    @Override
    public void onDialogFragmentDismiss(BambooDialogFragment.BambooDialogFragmentListener.BambooDialogFragmentResult result) {
        switch (result) {
            case RESTORE_SUCESS:
                setLoaderVisibility(View.GONE);
                hideSubscriptionView();
                hideRegisterView();
                showLoginView();
                //Restore Success
                break;
            case SUCCESS:
                // The gallery opens only when the screen started without a signed-in user; either
                // way the screen finishes with the success code.
                if (!isLoggedInInitially) {
                    enterGallery();
                }
                setResult(ACTIVITY_PURCHASE_SUCCESS_RESULT_CODE);
                this.finish();
                break;
            case FAILURE:
                setLoaderVisibility(View.GONE);
                // The user is cleared unless they were signed in at launch or this is the
                // subscription view. With the subscription view or a required paid subscription,
                // the screen stays open; otherwise it finishes with the failure code.
                if (!isLoggedInInitially && !AuthViewType.SUBSCRIPTION.equals(authViewType)) {
                    tokenModel.cleanUser();
                }
                if (AuthViewType.SUBSCRIPTION.equals(authViewType) || helper.isPaidSubscriptionRequired()) {
                    if (currentAuthFragment instanceof BambooRegistrationFragment) {
                        ((BambooRegistrationFragment) currentAuthFragment).hideProgress();
                    }
                    return;
                }
                setResult(ACTIVITY_PURCHASE_FAILURE_RESULT_CODE);
                this.finish();
                break;
            case DEFAULT:
            case CANCEL:
                // The stay-open rule is the same as for failure; otherwise the screen finishes
                // with the cancel code.
                if (AuthViewType.SUBSCRIPTION.equals(authViewType) || helper.isPaidSubscriptionRequired()) {
                    return;
                }
                setResult(ACTIVITY_PURCHASE_CANCEL_RESULT_CODE);
                this.finish();
                break;

        }
    }


}
