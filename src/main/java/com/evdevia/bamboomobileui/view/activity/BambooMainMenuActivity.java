/*
 * The main menu screen: it styles its buttons from config colors, shows either login or logout
 * from the token state, then fetches the config and uses it to restore a session. When the config
 * arrives, configRequestSuccess loads the current user or logs in by device UDID, and the user and
 * token callbacks set skipInitOnSplashScreen, which the live tile passes to the splash screen. A
 * failed user request retries once with the stored id and password through getToken, whose
 * callbacks lead back into userRequestSuccess or userRequestFail. The VOD tile requests a voucher
 * for the logged-in user and shows a success or failure dialog from the reply. Tiles and buttons
 * open the login screen when nobody is logged in.
 */
package com.evdevia.bamboomobileui.view.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.fasterxml.jackson.databind.JsonNode;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpConfigModel;
import com.evdevia.pvpclient.models.PvpConfigModelCallback;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpIflixModelCallback;
import com.evdevia.pvpclient.models.PvpTokenModel;
import com.evdevia.pvpclient.models.PvpTokenModelCallback;
import com.evdevia.pvpclient.models.PvpUpdater;
import com.evdevia.pvpclient.models.PvpUserModel;
import com.evdevia.pvpclient.models.PvpUserModelCallback;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.objects.PvpLogin;
import com.evdevia.pvpclient.objects.PvpUser;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;

import java.util.List;

public class BambooMainMenuActivity extends AppCompatActivity implements PvpConfigModelCallback, PvpTokenModelCallback,
        PvpUserModelCallback, PvpIflixModelCallback {

    PvpConfigModel configModel;
    PvpUserModel pvpUserModel;
    PvpTokenModel pvpTokenModel;
    PvpHelper pvpHelper;
    PvpColors pvpColors;
    PvpUpdater pvpUpdater;
    BambooUiUtils uiUtils;
    PvpTokenModel tokenModel;
    PvpLocalizationHelper localizationHelper;
    SharedPreferences_ sharedPreferences;
    ImageView main_menu_live_image, main_menu_vod_image;
    Button main_menu_logout, main_menu_login;
    ProgressBar main_menu_progress_view;

    /**
     * True once a user or token request has succeeded since the last config fetch; it is reset to
     * false in afterViews and on config failure, and sent as the "skipInit" extra to the splash
     * screen.
     */
    private boolean skipInitOnSplashScreen;

    private AlertDialog.Builder logoutDialog;
    /**
     * Static, so one slot is shared by every instance of this activity; only goToLogin writes it.
     */
    private static Intent intent;

    /**
     * Limits the stored-credential login in userRequestFail to one attempt per activity instance.
     */
    private boolean attemptedLogin = false;

    /**
     * Runs after the views are bound; the subclass calls it at the end of onViewChanged. The
     * config request comes last, and its callbacks drive the session restore.
     */
    void afterViews() {

        // The updater runs only when the force-update flag is set.
        if (pvpHelper.isForceUpdate())
            pvpUpdater.updatingAppIfNeeded();

        // Each of the four clickable views gets its own drawable from a separate call, built from
        // the config's primary and secondary colors.
        main_menu_live_image.setBackground(uiUtils.getSelectableItemDrawable(pvpColors.getColorHexStringFromConfig("primaryColor"),
                pvpColors.getColorHexStringFromConfig("secondaryColor")));
        main_menu_vod_image.setBackground(uiUtils.getSelectableItemDrawable(pvpColors.getColorHexStringFromConfig("primaryColor"),
                pvpColors.getColorHexStringFromConfig("secondaryColor")));
        main_menu_logout.setBackground(uiUtils.getSelectableItemDrawable(pvpColors.getColorHexStringFromConfig("primaryColor"),
                pvpColors.getColorHexStringFromConfig("secondaryColor")));
        main_menu_login.setBackground(uiUtils.getSelectableItemDrawable(pvpColors.getColorHexStringFromConfig("primaryColor"),
                pvpColors.getColorHexStringFromConfig("secondaryColor")));
        // Tints the indeterminate spinner by multiplying it with the app's splash progress color
        // resource.
        main_menu_progress_view.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.BambooSplashProgressColor), PorterDuff.Mode.MULTIPLY);

        // Exactly one of login or logout is visible; INVISIBLE keeps the hidden button's layout
        // space.
        if (tokenModel.isLoggedIn()) {
            main_menu_login.setVisibility(View.INVISIBLE);
            main_menu_logout.setVisibility(View.VISIBLE);
        } else {
            main_menu_logout.setVisibility(View.INVISIBLE);
            main_menu_login.setVisibility(View.VISIBLE);
        }

        setCustomFontsIfNeed();

        // Phones are locked to portrait; on TV the default orientation is kept.
        if (!pvpHelper.isTvScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Cleared before the fetch so an earlier success is not passed to the splash screen for
        // the new session.
        skipInitOnSplashScreen = false;
        configModel.getConfig(this);
    }

    private void setCustomFontsIfNeed() {
        if (pvpHelper.isCustomFontsEnabled()) {
            main_menu_logout.setTypeface(pvpHelper.getCustomFont("400"));
            main_menu_login.setTypeface(pvpHelper.getCustomFont("400"));
        }
    }

    /**
     * Here this fetches at once; the subclass override runs it on a background executor after 2000
     * ms, which gives the retry loop in configRequestFail its delay.
     */
    void getConfigDelayed() {
        configModel.getConfig(this);
    }

    /**
     * Shows a logout confirmation whose texts are resource strings run through the localization
     * helper. On yes the token is dropped; the menu stays open unless the config requires login.
     * No stays on the menu.
     */
    void main_menu_logout() {

        logoutDialog = new AlertDialog.Builder(this)
                .setTitle(localizationHelper.localizedString(getString(R.string.gallery_logout_dialog)))
                .setMessage(localizationHelper.localizedString(getString(R.string.gallery_logout_dialog_text)))
                .setCancelable(true)
                .setPositiveButton(localizationHelper.localizedString(getString(R.string.gallery_logout_dialog_yes_btn)), (dialog, which) -> {
                    tokenModel.logout();

                    // As in configRequestSuccess, a config without "loginRequired" does not require it.
                    if (pvpHelper.getConfig().mobile.containsKey("loginRequired") && (Boolean) pvpHelper.getConfig().mobile.get("loginRequired"))
                        goToLogin(false);
                })
                .setNegativeButton(localizationHelper.localizedString(getString(R.string.gallery_logout_dialog_no_btn)), (dialogInterface, i) -> {
                });

        logoutDialog.show();
    }

    void main_menu_login() {
        goToLogin(false);
    }

    /**
     * With onModal true, the login screen starts for result with request code 2 and action
     * "loginModal", and this menu stays underneath. With false, the login screen starts and
     * finishAffinity closes this activity along with the task's activities below it of the same
     * affinity. Every caller in this class passes false.
     */
    void goToLogin(boolean onModal) {

        intent = new Intent(this, BambooPaidSubscriptionActivity_.class);

        if (onModal) {
            intent.setAction("loginModal");
            startActivityForResult(intent, 2);
        } else {
            startActivity(intent);
            finishAffinity();
        }
    }

    /**
     * A logged-in user gets a voucher request for the stored user id, which answers through
     * voucherRequestSuccess or voucherRequestFail; otherwise the login screen opens.
     */
    void main_menu_vod_image() {

        if (tokenModel.isLoggedIn()) {
            pvpUserModel.getIflixVoucher(sharedPreferences.loggedInUserId().get(), this);
        } else {
            goToLogin(false);
        }
    }

    /**
     * Used to display either the success or failure dialog post-Iflix response.
     * The failure dialog is displayed when the passed string is empty,
     * otherwise the success version is shown
     *
     * @param redemptionUrl Redemption URL obtained from Iflix response
     */
    public void displayIflixDialog(String redemptionUrl) {

        // The builder starts with failure content, and a non-empty URL overwrites the title,
        // message and positive button. The negative button is the same in both cases.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.iflix_dialog_failure_title);
        builder.setMessage(R.string.iflix_dialog_failure_message);
        builder.setPositiveButton(R.string.iflix_dialog_failure_positive_button, (dialog, which) -> dialog.dismiss());
        builder.setNegativeButton(R.string.iflix_dialog_negative_button, (dialog, which) -> dialog.dismiss());

        if (!redemptionUrl.equals("")) {
            builder.setTitle(R.string.iflix_dialog_success_title);
            // For a URL "abc", the message is the start text, then "abc", then the end text.
            builder.setMessage(
                    getText(R.string.iflix_dialog_success_message_start).toString()
                            + redemptionUrl
                            + getText(R.string.iflix_dialog_success_message_end).toString()
            );
            builder.setPositiveButton(R.string.iflix_dialog_success_positive_button,
                    (dialog, which) -> {
                        dialog.dismiss();
                        // After the dialog is dismissed, the "iflix.play" id is handed to
                        // pvpHelper.openApp.
                        pvpHelper.openApp("iflix.play");
                    });
        }

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Response listener for Iflix API request
     *
     * @param response The JSON response from Iflix API response
     */
    @Override
    public void voucherRequestSuccess(JsonNode response) {
        // If "data" or "redemptionUrl" is missing, get returns null and this throws.
        displayIflixDialog(response.get("data").get("redemptionUrl").asText());
    }

    /**
     * An empty string makes displayIflixDialog show the failure version.
     */
    @Override
    public void voucherRequestFail() {
        displayIflixDialog("");
    }

    /**
     * This local intent hides the static field, which stays unchanged. The current
     * skipInitOnSplashScreen value is sent, so its value depends on whether a user or token
     * request has finished yet.
     */
    void main_menu_live_image() {
        if (tokenModel.isLoggedIn()) {
            Intent intent = new Intent(this, BambooSplashScreenActivity_.class);
            intent.putExtra("skipInit", skipInitOnSplashScreen);
            startActivity(intent);
        } else {
            goToLogin(false);
        }
    }

    /**
     * Login required or an existing token means the current user is loaded. Otherwise
     * loginWithUdid true means a UDID login, whose answer comes through the token callbacks.
     * Example: loginRequired false, not logged in and loginWithUdid true leads to loginUserByUDID.
     * With neither flag set and no token, nothing is requested.
     */
    @Override
    public void configRequestSuccess() {
        if ((pvpHelper.getConfig().mobile.containsKey("loginRequired") &&
                (Boolean) pvpHelper.getConfig().mobile.get("loginRequired")) ||
                pvpTokenModel.isLoggedIn())
            pvpUserModel.getCurrentUser(this);
        else if ((pvpHelper.getConfig().mobile.containsKey("loginWithUdid") &&
                (Boolean) pvpHelper.getConfig().mobile.get("loginWithUdid"))) {
            pvpTokenModel.loginUserByUDID(this);
        }

        System.out.println("Got config, restoring current session...");

    }

    @Override
    public void configRequestFail() {
        // Config is retried every 2 seconds with no limit for as long as it keeps failing and this
        // screen is not destroyed.
        skipInitOnSplashScreen = false;
        if (!isDestroyed()) getConfigDelayed();
    }

    /**
     * A new token counts as a user success; the cached current user is passed on, but only the
     * flag is set.
     */
    @Override
    public void tokenRequestSuccess() {
        userRequestSuccess(pvpHelper.getCurrentUser());
    }

    /**
     * Every token failure, the retry's included, goes to userRequestFail. The cause and expiry
     * flags are ignored, and because attemptedLogin is already true after a retry, the chain stops
     * there.
     */
    @Override
    public void tokenRequestFail(String cause, boolean... loginExpired) {
        userRequestFail();
    }

    /**
     * Both overloads only set the flag; the user data is not used.
     */
    @Override
    public void userRequestSuccess(PvpUser user) {
        skipInitOnSplashScreen = true;
    }

    @Override
    public void userRequestSuccess(List<PvpUser> users) {
        skipInitOnSplashScreen = true;
    }

    /**
     * Retries only when no attempt has been made yet and both the stored id and password are
     * non-empty. Example: id "u1" with an empty password returns at once. The flag is set before
     * the request so that a failing token reply ends in the early return.
     */
    @Override
    public void userRequestFail() {
        //only try once
        if (attemptedLogin || sharedPreferences.loggedInUserId().get().length() <= 0 || sharedPreferences.loggedInUserPass().get().length() <= 0)
            return;

        attemptedLogin = true;
        pvpTokenModel.getToken(new PvpLogin(sharedPreferences.loggedInUserId().get(),
                sharedPreferences.loggedInUserPass().get(), pvpHelper.getInstanceID()), this);
    }

    /**
     * Returning false reports the key as not handled and keeps it from the default dispatch. On
     * non-TV screens every key takes the default path.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (pvpHelper.isTvScreen()) {

            // On TV these keys skip the default dispatch
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_UNKNOWN:
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ENVELOPE:
                case KeyEvent.KEYCODE_SEARCH:
                    return false;

                case KeyEvent.KEYCODE_ESCAPE:
                    showExitPrompt();
                    return false;

                case KeyEvent.KEYCODE_ALT_LEFT:
                case KeyEvent.KEYCODE_ALT_RIGHT:
                    return false;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * The subclass posts this to the UI thread.
     */
    void showExitPrompt() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.main_menu_exit_dialog))
                .setMessage(getString(R.string.main_menu_exit_dialog_text))
                .setPositiveButton(getString(R.string.main_menu_exit_dialog_yes), (dialog, which) -> {
                    // The app exits by closing this task's activities.
                    finishAffinity();
                })
                .setNegativeButton(getString(R.string.main_menu_exit_dialog_no), (dialogInterface, i) -> {
                })
                .show();
    }
}
