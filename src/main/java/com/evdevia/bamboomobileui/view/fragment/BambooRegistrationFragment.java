/*
 * Drives a sign-up screen inside a fragment, either as an in-app form or as a page that sends the
 * user to an external registration URL. afterViews must run first: it stores the host activity and
 * progress dialog, localises hints, shows the optional date-of-birth, phone and gender inputs that
 * the helper config enables, and picks the URL view or the form. submit_button checks the inputs
 * with validateInput, builds a PvpUser and either registers it or converts the device-only user.
 * Results come back through the user and token callback methods, which log analytics events, show
 * toasts and report success to the IAuthCallback. The fields mActivity, pd, pvpUser and
 * NUM_OF_INPUTS are shared across these steps.
 */
package com.evdevia.bamboomobileui.view.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils;
import com.evdevia.bamboomobileui.util.IAuthCallback;
import com.evdevia.bamboomobileui.view.fragment.dialog.BambooPopupFragment;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpTokenModel;
import com.evdevia.pvpclient.models.PvpTokenModelCallback;
import com.evdevia.pvpclient.models.PvpUserModel;
import com.evdevia.pvpclient.models.PvpUserModelCallback;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.objects.PvpLogin;
import com.evdevia.pvpclient.objects.PvpUser;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;

import java.util.ArrayList;
import java.util.List;

public class BambooRegistrationFragment extends Fragment implements PvpUserModelCallback, PvpTokenModelCallback {

    RelativeLayout activity_registration_view, registration_url_view;
    Button registration_url_cancel_button, registration_url_go_button;
    EditText first_name, last_name, email_edit_text, promo_code, password, confirm_password, phone_edit_text, dob_edit_text;
    ProgressDialog pd;
    TextView registration_url_message;
    String registrationUrl = "";
    ProgressBar registration_progress_bar;
    LinearLayout registration_form_view, container_gender;
    TextView tv_gender;
    Spinner spinner_gender;
    /**
     * Expected count of required inputs that must pass validateInput: email, first name, last name
     * and the password pair, which counts as two. afterViews adds one each for date of birth and
     * phone when they are enabled.
     */
    int NUM_OF_INPUTS = 5;
    /**
     * These codes are compared with the int that helper.passwordValidation returns, so they must
     * match its values.
     */
    final int PASSWORD_VALID = 1;
    final int PASSWORD_NOT_MATCH = 2;
    final int PASSWORD_TOO_SHORT = 3;
    final int PASSWORD_WITH_SPACES = 4;
    TextView info_help;
    ImageView app_logo, registration_app_logo;
    /**
     * Prefill value set through setEmail; it only reaches the email field if it is set before
     * afterViews runs.
     */
    private String email;

    PvpHelper pvpHelper;

    PvpUserModel pvpUserModel;
    PvpTokenModel pvpTokenModel;
    PvpLocalizationHelper pvpLocalizationHelper;

    PvpColors pvpColors;
    PvpUser pvpUser;
    private BambooPopupFragment popupFragment;

    PvpHelper helper;

    BambooUiUtils uiUtils;

    SharedPreferences_ sharedPreferences;

    private FragmentActivity mActivity;
    private IAuthCallback authCallback;
    private TextWatcher passwordTextWatcher;
    /**
     * Holds the localised label picked in the spinner, not an index; stays empty when the gender
     * input is disabled and is passed as-is to PvpUser.build.
     */
    private String selectedGender = "";

    /**
     * Sets up the views once they exist. It assigns mActivity and pd, which toastMessage,
     * showProgress and the result callbacks later rely on.
     */
    void afterViews() {
        mActivity = this.getActivity();

        pd = new ProgressDialog(mActivity);
        pd.setMessage(pvpLocalizationHelper.localizedString(getString(R.string.please_wait_text)));
        Log.d("Debug", "ENTERED_REGISTRATION");
        setFirebaseRegistration("entered_registration", "ENTERED_REGISTRATION");

        if (!TextUtils.isEmpty(email)) {
            email_edit_text.setText(email);
        }

        if (helper.isTvScreen()) {
            app_logo.setVisibility(View.GONE);
        }

        first_name.setHint(pvpLocalizationHelper.localizedString(getString(R.string.first_name)));
        last_name.setHint(pvpLocalizationHelper.localizedString(getString(R.string.last_name)));

        email_edit_text.setHint(pvpLocalizationHelper.localizedString(getString(R.string.email)));
        password.setHint(pvpLocalizationHelper.localizedString(getString(R.string.password)));
        confirm_password.setHint(pvpLocalizationHelper.localizedString(getString(R.string.confirm_password)));
        dob_edit_text.setHint(pvpLocalizationHelper.localizedString(getString(R.string.dobplaceholder) + " (" + getString(R.string.dob_format) + ")"));
        phone_edit_text.setHint(pvpLocalizationHelper.localizedString(getString(R.string.phoneno)));
        tv_gender.setText(pvpLocalizationHelper.localizedString(getString(R.string.gender)));

        registration_progress_bar.getIndeterminateDrawable().setColorFilter(pvpColors.getParsingColorFromConfig("primaryTextColor"), PorterDuff.Mode.MULTIPLY);

        // Config text, when present, replaces the layout's help text as-is, without localisation.
        if (helper.getConfig().mobile.containsKey("registrationInfoText")) {
            String text = helper.getConfig().mobile.get("registrationInfoText").toString();
            info_help.setText(text);
        }

        // NUM_OF_INPUTS is an instance field: it starts again from the five base inputs, so a
        // rebuilt view counts each enabled optional field once.
        NUM_OF_INPUTS = 5;
        if (helper.isRegistrationDobEnabled()) {
            dob_edit_text.setVisibility(View.VISIBLE);
            NUM_OF_INPUTS += 1;
        }

        if (helper.isRegistrationGenderEnabled()) {
            container_gender.setVisibility(View.VISIBLE);
            // Gender is shown here but never added to NUM_OF_INPUTS, and validateInput does not
            // check it.
            setupGenderSpinnerData();
        }

        if (helper.isRegistrationPhoneEnabled()) {
            phone_edit_text.setVisibility(View.VISIBLE);
            NUM_OF_INPUTS += 1;
        }
        // Reads the activity window flags to see whether the screen already runs fullscreen.
        boolean isFullscreen = (mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;

        // && binds tighter than ||, so portrait is locked when the window is fullscreen, or when
        // the device is not a TV and the SDK level is not O.
        if (!helper.isTvScreen() && Build.VERSION.SDK_INT != Build.VERSION_CODES.O || isFullscreen) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (!helper.isAllowPromoCode())
            promo_code.setVisibility(View.GONE);

        // Any exception from reading the registration URL or the config falls back to the in-app
        // form. The else branch shows the form and then throws, so control reaches the catch and
        // shows the form again.
        try {
            registrationUrl = helper.getRegistrationUrl();
            if (helper.isCanShowRegistrationUrlForm()) {
                setRegistrationUrlView();
            } else {
                setRegistrationFormView();
                throw new Exception();
            }
        } catch (Exception e) {
            setRegistrationFormView();
        }

        // The confirm field appears only while the password has text and the device is not a TV.
        // On TV it stays hidden, and validateInput compares the password with itself.
        passwordTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence txt, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(txt)) {
                    if (!helper.isTvScreen()) {
                        if (confirm_password.getVisibility() != View.VISIBLE) {
                            confirm_password.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    confirm_password.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        setCustomFontsIfNeed();

        setupTheme();

        // The watcher is attached last, after the theme is set, and onDestroyView removes it
        // again.
        password.addTextChangedListener(passwordTextWatcher);
    }

    private void setupGenderSpinnerData() {
        List<String> genderOptions = new ArrayList<String>();
        genderOptions.add(pvpLocalizationHelper.localizedString(getString(R.string.male)));
        genderOptions.add(pvpLocalizationHelper.localizedString(getString(R.string.female)));

        // Gender options are the localised labels for male and female, in that order, so position
        // 0 is male.
        spinner_gender.setAdapter(new ArrayAdapter(getContext(), R.layout.layout_spinneritem_gender, genderOptions));
        spinner_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedGender = genderOptions.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Paints the inputs with a white fill and the configured border colour. Any exception, such as
     * a missing colour key, skips the rest of the theming and leaves the default look.
     */
    private void setupTheme() {
        try {
            first_name.setBackground(uiUtils.getSelectableItemDrawable("#ffffff", pvpColors.getColorHexStringFromConfig("buttonBorderColor")));
            last_name.setBackground(uiUtils.getSelectableItemDrawable("#ffffff", pvpColors.getColorHexStringFromConfig("buttonBorderColor")));
            email_edit_text.setBackground(uiUtils.getSelectableItemDrawable("#ffffff", pvpColors.getColorHexStringFromConfig("buttonBorderColor")));
            password.setBackground(uiUtils.getSelectableItemDrawable("#ffffff", pvpColors.getColorHexStringFromConfig("buttonBorderColor")));
            confirm_password.setBackground(uiUtils.getSelectableItemDrawable("#ffffff", pvpColors.getColorHexStringFromConfig("buttonBorderColor")));
            phone_edit_text.setBackground(uiUtils.getSelectableItemDrawable("#ffffff", pvpColors.getColorHexStringFromConfig("buttonBorderColor")));
            dob_edit_text.setBackground(uiUtils.getSelectableItemDrawable("#ffffff", pvpColors.getColorHexStringFromConfig("buttonBorderColor")));

            registration_url_message.setTextColor(getResources().getColor(R.color.white));
            registration_url_cancel_button.setTextColor(pvpColors.getParsingColorFromConfig("loginPagePrimaryTextColor"));
            registration_url_go_button.setTextColor(pvpColors.getParsingColorFromConfig("loginPagePrimaryTextColor"));
        } catch (Exception e) {

        }
    }

    /**
     * Hides the soft keyboard for each password field that has been bound; each field uses its own
     * window token.
     */
    public void hideKeybard() {
        if (password != null) {
            InputMethodManager imm = (InputMethodManager) password.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
        }

        if (confirm_password != null) {
            InputMethodManager imm = (InputMethodManager) confirm_password.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(confirm_password.getWindowToken(), 0);
        }
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private void setCustomFontsIfNeed() {

        if (helper.isCustomFontsEnabled()) {
            email_edit_text.setTypeface(helper.getCustomFont("400"));
            first_name.setTypeface(helper.getCustomFont("400"));
            last_name.setTypeface(helper.getCustomFont("400"));
            email_edit_text.setTypeface(helper.getCustomFont("400"));
            promo_code.setTypeface(helper.getCustomFont("400"));
            password.setTypeface(helper.getCustomFont("400"));
            confirm_password.setTypeface(helper.getCustomFont("400"));
            registration_url_message.setTypeface(helper.getCustomFont("400"));
            phone_edit_text.setTypeface(helper.getCustomFont("400"));
            dob_edit_text.setTypeface(helper.getCustomFont("400"));
        }
    }

    public void setRegistrationFormView() {
        registration_form_view.setVisibility(View.VISIBLE);
        registration_url_view.setVisibility(View.GONE);
    }

    /**
     * Swaps to the URL view and puts the configured URL wherever the literal text
     * "registrationUrl" appears in the message.
     */
    public void setRegistrationUrlView() {
        registration_url_view.setVisibility(View.VISIBLE);
        registration_form_view.setVisibility(View.GONE);

        String str = registration_url_message.getText().toString();
        str = str.replaceAll("registrationUrl", registrationUrl);
        registration_url_message.setText(str);
    }

    private boolean validateNewUser(String userId) {
        return pvpUserModel.getUser(userId);
    }

    /**
     * Starts from NUM_OF_INPUTS and subtracts one for each valid input, or two for a valid
     * password pair; zero means everything passed. Example: with dob and phone enabled the count
     * is 7. An invalid email and a too-short password give 7-1-1-1-1-1 = 2, so submit stops. Each
     * failing field gets a red border.
     */
    public int validateInput() {
        int invalidCount = NUM_OF_INPUTS;

        if (isEmailValid(email_edit_text.getText().toString())) {
            invalidCount -= 1;
        } else {
            toastMessage(mActivity, "Email address not valid", Toast.LENGTH_SHORT);
            email_edit_text.setBackgroundResource(R.drawable.red_border);
        }

        if (helper.isRegistrationDobEnabled()) {
            if (isEmpty(dob_edit_text)) {
                dob_edit_text.setBackgroundResource(R.drawable.red_border);
            } else {
                invalidCount -= 1;
            }
        }

        if (helper.isRegistrationPhoneEnabled()) {
            if (isEmpty(phone_edit_text)) {
                phone_edit_text.setBackgroundResource(R.drawable.red_border);
            } else {
                invalidCount -= 1;
            }
        }

        if (isEmpty(first_name)) {
            first_name.setBackgroundResource(R.drawable.red_border);
        } else {
            invalidCount -= 1;
        }

        if (isEmpty(last_name)) {
            last_name.setBackgroundResource(R.drawable.red_border);
        } else {
            invalidCount -= 1;
        }

        // On TV the password is passed as its own confirmation, so only the length and space rules
        // can fail there.
        int passwordVal = helper.passwordValidation(password.getText().toString(), helper.isTvScreen() ? password.getText().toString() : confirm_password.getText().toString());

        if (passwordVal == PASSWORD_VALID) {
            invalidCount -= 2;
        } else {
            password.setBackgroundResource(R.drawable.red_border);
            confirm_password.setBackgroundResource(R.drawable.red_border);

            // Any other non-valid code still gets red borders but no toast.
            switch (passwordVal) {
                case PASSWORD_NOT_MATCH:
                    toastMessage(mActivity, "Passwords don't match", Toast.LENGTH_SHORT);
                    break;
                case PASSWORD_TOO_SHORT:
                    toastMessage(mActivity, "Password must contain at least 6 characters", Toast.LENGTH_SHORT);
                    break;
                case PASSWORD_WITH_SPACES:
                    toastMessage(mActivity, "Password mustn't contain spaces", Toast.LENGTH_SHORT);
            }
        }


        return invalidCount;
    }

    /**
     * Runs these steps in order: clear borders, read the inputs, validate, build the user, show
     * progress, then make one network call. Any non-zero result from validateInput returns before
     * progress is shown or any request is made.
     */
    public void submit_button() {

        clearBorders();

        String email = email_edit_text.getText().toString();
        String firstName = first_name.getText().toString();
        String lastName = last_name.getText().toString();
        // Disabled optional fields are sent as empty strings rather than whatever text the hidden
        // view holds.
        String phone = helper.isRegistrationPhoneEnabled() ? phone_edit_text.getText().toString() : "";
        String dob = helper.isRegistrationDobEnabled() ? dob_edit_text.getText().toString() : "";
        String promo = null;

        // The promo code is read only when the config key exists and holds true. Otherwise promo
        // stays null and nothing is set on the user.
        if (helper.getConfig().mobile.containsKey("allowPromoCode")) {
            boolean isValidPromocode = (Boolean) helper.getConfig().mobile.get("allowPromoCode");

            if (isValidPromocode) {
                promo = promo_code.getText().toString();
            }
        }

        String password_text = password.getText().toString();

        int check = validateInput();

        if (check != 0) {
            return;
        }

        pvpUser = PvpUser.build(email, firstName, lastName, password_text, selectedGender, phone, dob);

        // An empty promo string is treated like no promo code.
        if (promo != null && !promo.equals(""))
            pvpUser.setUserPromoCode(promo);

        showProgress();

        @SuppressLint("HardwareIds")
        String android_id = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);

        // A device-only (UDID) user is converted instead of registering a new account
        if (helper.getCurrentUser() != null && helper.getCurrentUser().id.equals(android_id)) {
            // Both branches pass this fragment as the callback, so the outcome comes back through
            // the user or token callback methods below.
            pvpTokenModel.convertUserByUDIDToPVPUser(pvpUser, this);
        } else {
            pvpUserModel.registerUser(pvpUser, this);
        }
    }

    /**
     * Resets the red borders from an earlier validateInput on the email, name and password fields
     * before validating again.
     */
    private void clearBorders() {
        email_edit_text.setBackgroundColor(Color.WHITE);
        first_name.setBackgroundColor(Color.WHITE);
        last_name.setBackgroundColor(Color.WHITE);
        password.setBackgroundColor(Color.WHITE);
        confirm_password.setBackgroundColor(Color.WHITE);
    }

    /**
     * A null view or text that is only whitespace counts as empty.
     */
    private boolean isEmpty(EditText text) {
        if (text == null)
            return true;

        CharSequence str = text.getText().toString().trim();
        return str.length() == 0;
    }

    /**
     * The trimmed length rejects blank input before the pattern check. The pattern still runs on
     * the untrimmed text, so surrounding spaces fail the match.
     */
    private boolean isEmailValid(String email) {

        if (email.trim().length() > 0) {
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches())
                return true;
        }

        return false;
    }

    /**
     * Result code 2 tells the host activity that registration was cancelled; onActivityResult uses
     * 1 for success.
     */
    void cancel_button() {
        mActivity.setResult(2);
        mActivity.finish();
    }

    void registration_url_cancel_button() {
        cancel_button();
    }

    /**
     * Opens the configured registration URL in whichever app handles ACTION_VIEW for it.
     */
    void registration_url_go_button() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(registrationUrl)));
    }

    /**
     * Posts to the main looper so the toast is created on the UI thread, whichever thread the
     * network callback runs on.
     */
    void toastMessage(final Context context, final String message, final int length) {

        Handler h = new Handler(mActivity.getMainLooper());
        h.post(() -> Toast.makeText(context, message, length).show());
    }

    @Override
    public void userRequestSuccess(List<PvpUser> pvpUsers) {

    }

    /**
     * When a paid subscription is required and the new user has neither special rights nor a
     * purchase bypass, it keeps the user and logs in with the entered credentials. The flow then
     * continues in tokenRequestSuccess or tokenRequestFail. Otherwise it ends here and tells
     * authCallback whether purchases can be skipped.
     */
    @Override
    public void userRequestSuccess(PvpUser pvpUser) {
        String successMessage = getString(R.string.registration_successful_toast);
        setFirebaseRegistration("sign_up", successMessage);

        if (pvpHelper.isPaidSubscriptionRequired() && !pvpUser.isSpecialRightsUser() && !pvpUser.bypassPurchaseRestriction()) {
            this.pvpUser = pvpUser;
            PvpLogin login = new PvpLogin(email_edit_text.getText().toString(), password.getText().toString(), pvpHelper.getInstanceID());
            pvpTokenModel.getToken(login, this);
        } else {
            Intent intent = new Intent();
            hideProgress();
            toastMessage(mActivity, successMessage, Toast.LENGTH_LONG);
            intent.putExtra("email", email_edit_text.getText());
            intent.putExtra("password", password.getText());

            if (authCallback != null) {
                authCallback.onSignUpSuccess(email_edit_text.getText().toString(), password.getText().toString(), pvpUser.isSpecialRightsUser() || pvpUser.bypassPurchaseRestriction());
            }
        }

    }

    /**
     * Completes the paid-subscription path. It relies on pvpUser having been stored by
     * userRequestSuccess before getToken was called.
     */
    @Override
    public void tokenRequestSuccess() {
        hideProgress();
        pvpHelper.setCurrentUser(pvpUser);
        setFirebaseRegistration("login", email_edit_text.getText().toString());
        authCallback.onSignUpSuccess(email_edit_text.getText().toString(), password.getText().toString(), pvpUser.isSpecialRightsUser() || pvpUser.bypassPurchaseRestriction());
    }

    /**
     * Logs the failure under the sign_up event and blanks the stored logged-in user id and
     * password. The server message is not shown; the generic failure string is used instead.
     */
    @Override
    public void tokenRequestFail(String message, boolean... terminate) {
        String msg = getString(R.string.registration_failed_toast);
        setFirebaseRegistration("sign_up", msg);
        toastMessage(mActivity, msg, Toast.LENGTH_LONG);
        hideProgress();
        sharedPreferences.loggedInUserId().put("");
        sharedPreferences.loggedInUserPass().put("");
    }

    /**
     * Each event carries the device id from preferences, the current user id when a user exists,
     * and a free-text data value.
     */
    void setFirebaseRegistration(String eventName, String data) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity.getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putString("user_udid", sharedPreferences.userDeviceId().get());
        if (helper.getCurrentUser() != null)
            bundle.putString("userId", helper.getCurrentUser() != null ? helper.getCurrentUser().id : null);
        bundle.putString("data", data);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    @Override
    public void userRequestFail() {
        hideProgress();
        String message = getString(R.string.registration_failed_toast);
        toastMessage(mActivity, message, Toast.LENGTH_LONG);
        setFirebaseRegistration("sign_up", message);
    }

    /**
     * Request and result code 1 both mean the started activity succeeded. The entered credentials
     * are then handed back to the host with result 1 and the activity closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == 1) {
            Intent intent2 = new Intent();
            intent2.putExtra("email", email_edit_text.getText().toString());
            intent2.putExtra("password", password.getText().toString());
            mActivity.setResult(1, intent2);
            String msg = getString(R.string.registration_successful_toast);
            setFirebaseRegistration("sign_up", msg);
            mActivity.finish();
        }
    }

    /**
     * Show and dismiss errors are swallowed, for example when the activity is already gone.
     */
    public void showProgress() {
        try {
            pd.show();
        } catch (Exception e) {
        }
    }

    public void hideProgress() {
        try {
            if (pd.isShowing())
                pd.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Reports the inline progress bar, not the ProgressDialog that showProgress and hideProgress
     * control.
     */
    boolean isProgressShowing() {
        return registration_progress_bar.getVisibility() == View.VISIBLE;
    }

    /**
     * Removes the password watcher when the view is torn down, so it no longer runs against the
     * old view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (passwordTextWatcher != null && password != null) {
            password.removeTextChangedListener(passwordTextWatcher);
            passwordTextWatcher = null;
        }
    }

    /**
     * Must be set before a successful sign-up arrives; tokenRequestSuccess calls it without a null
     * check.
     */
    public void setAuthCallback(IAuthCallback authCallback) {
        this.authCallback = authCallback;
    }
}
