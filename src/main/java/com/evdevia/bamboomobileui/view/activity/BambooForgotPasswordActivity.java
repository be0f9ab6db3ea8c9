/*
 * Password-recovery screen: it themes itself from the shared config, checks the typed email
 * locally and sends valid addresses to PvpUserModel.recoverUserPassword with itself as the
 * callback. The progress bar is shown on submit and hidden on every outcome; success closes the
 * screen and failure shows a toast. afterViews() applies the background image, optional
 * right-to-left layout, fonts and colors before the user can act.
 */
package com.evdevia.bamboomobileui.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.BambooUiUtils;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpUserModel;
import com.evdevia.pvpclient.models.PvpUserRecoverPasswordModelCallback;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_bamboo_forgot_password")
public class BambooForgotPasswordActivity extends AppCompatActivity implements PvpUserRecoverPasswordModelCallback {

    private static Intent intent;

    @ViewById
    ImageView activity_forgot_image_bg;

    @ViewById
    EditText email_edit_text;

    @ViewById
    Button submit_button;

    @ViewById
    Button cancel_button;

    @ViewById
    RelativeLayout activity_forgot_password_view;

    @ViewById
    RelativeLayout forgot_password_form_view;

    @ViewById
    ProgressBar registration_progress_bar;

    @Bean
    PvpUserModel pvpUserModel;

    @Bean
    PvpHelper helper;

    @Bean
    BambooUiUtils uiUtils;

    @Bean
    PvpColors pvpColors;

    @AfterViews
    void afterViews() {

        Log.d("Debug", "entered registration activity");

        setThemeOptions();

        // containsKey is checked first because the map lookup returns null for a missing key, and
        // unboxing that null would throw. A forceRtl value of true flips the whole window to
        // right-to-left.
        if (helper.getConfig().mobile.containsKey("forceRtl") && (Boolean) helper.getConfig().mobile.get("forceRtl")) {
            //we need here to force view direction
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        setCustomFontsIfNeed();
        setupTheme();

        if (!helper.isTvScreen()) {
            // To prevent screen orientation changes
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void setupTheme() {
        try {
            // Any exception thrown here is swallowed. The steps after the failing one are skipped,
            // so those views keep their layout look.
            activity_forgot_password_view.setBackgroundColor(pvpColors.getParsingColorFromConfig("backgroundColor"));
            forgot_password_form_view.setBackgroundColor(pvpColors.getParsingColorFromConfig("backgroundColor"));

            registration_progress_bar.getIndeterminateDrawable().setColorFilter(pvpColors.getParsingColorFromConfig("primaryTextColor"), android.graphics.PorterDuff.Mode.MULTIPLY);

            // The email field gets a white fill with the configured border color; the two buttons
            // use the primary and secondary button colors with the same border.
            email_edit_text.setBackground(uiUtils.getSelectableItemDrawable("#ffffff", pvpColors.getColorHexStringFromConfig("buttonBorderColor")));

            submit_button.setBackground(uiUtils.getSelectableItemDrawable(pvpColors.getColorHexStringFromConfig("buttonPrimaryColor"), pvpColors.getColorHexStringFromConfig("buttonBorderColor")));
            cancel_button.setBackground(uiUtils.getSelectableItemDrawable(pvpColors.getColorHexStringFromConfig("buttonSecondaryColor"), pvpColors.getColorHexStringFromConfig("buttonBorderColor")));
        } catch (Exception e) {

        }
    }

    private void setCustomFontsIfNeed() {
        if (helper.isCustomFontsEnabled()) {
            // All three controls get the font the helper returns for "400".
            email_edit_text.setTypeface(helper.getCustomFont("400"));
            submit_button.setTypeface(helper.getCustomFont("400"));
            cancel_button.setTypeface(helper.getCustomFont("400"));
        }
    }

    @UiThread
    public void setThemeOptions() {
        String url = helper.getBackgroundImage("");

        if (url != null) {
            Glide.with(this).load(url).into(activity_forgot_image_bg);
            activity_forgot_image_bg.setVisibility(View.VISIBLE);
        }
    }

    @Click
    void submit_button() {
        showProgress();
        // Resets any red error border from an earlier invalid attempt before checking again.
        clearBorders();
        String email = email_edit_text.getText().toString();
        if (!isEmailValid(email)) {
            hideProgress();
            toastMessage(this, getString(R.string.forgot_password_email_not_valid_toast), Toast.LENGTH_SHORT);
            // The red border marks the field, and it stays until the next submit calls
            // clearBorders.
            email_edit_text.setBackgroundResource(R.drawable.red_border);
            return;
        }

        // The result arrives through passwordRecoveryRequestSuccess or
        // passwordRecoveryRequestFail, and both hide the progress bar.
        pvpUserModel.recoverUserPassword(email, this);

    }

    @Click
    void cancel_button() {
        finish();
    }

    private void clearBorders() {
        // A plain white color replaces whatever background the field had, including the themed
        // border drawable from setupTheme.
        email_edit_text.setBackgroundColor(Color.WHITE);
    }

    private boolean isEmailValid(String email) {
        return (email.trim().length() > 0 && Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }

    void toastMessage(Context context, String text, int duration) {

        // Posting through a Handler on the main looper shows the toast on the main thread
        // whichever thread calls this.
        Handler handler = new Handler(this.getMainLooper());
        final Context finalContext = context;
        final String finlText = text;
        final int finalDuration = duration;

        handler.post(() -> Toast.makeText(finalContext, finlText, finalDuration).show());
    }

    @UiThread
    void showProgress() {
        registration_progress_bar.setVisibility(View.VISIBLE);
    }

    @UiThread
    void hideProgress() {
        registration_progress_bar.setVisibility(View.GONE);
    }


    @Override
    public void passwordRecoveryRequestSuccess() {
        hideProgress();
        // Success only closes the screen; no message is shown here.
        finish(); //close activity
    }

    @Override
    public void passwordRecoveryRequestFail() {
        hideProgress();
        toastMessage(this, getString(R.string.forgot_password_failed_toast), Toast.LENGTH_SHORT);
    }

}
