/*
 * Runs the app's startup sequence. It shows a splash background and a progress indicator that
 * appears after a delay, then fetches the server config in the background, restores or creates a
 * session, and hands off to the next screen. Control passes through model callbacks:
 * configRequestSuccess leads to onboarding or proceedToNextPage, which starts a token or UDID
 * login, and the login's success or failure callbacks lead to purchase verification, the
 * subscription page or enterApplication. enterApplication then chooses between the update prompt,
 * a deep-linked gallery, the currently playing channel, the blocking page and the plain gallery.
 * The flags attemptedLogin, isApplicationEntered and isGalleryEntered are shared by these
 * callbacks, so a saved-credential login is retried only once and repeated callbacks do not open
 * the next screen twice.
 */
package com.evdevia.bamboomobileui.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.onesignal.OneSignal;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.AuthViewType;
import com.evdevia.bamboomobileui.util.BambooUiUtils;
import com.evdevia.pvpclient.models.PvpChannelModel;
import com.evdevia.pvpclient.models.PvpChannelModelCallback;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpConfigModel;
import com.evdevia.pvpclient.models.PvpConfigModelCallback;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpTokenModel;
import com.evdevia.pvpclient.models.PvpTokenModelCallback;
import com.evdevia.pvpclient.models.PvpUpdater;
import com.evdevia.pvpclient.models.PvpUserModel;
import com.evdevia.pvpclient.models.PvpUserModelCallback;
import com.evdevia.pvpclient.models.PvpUserPurchaseModel;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.objects.PvpChannel;
import com.evdevia.pvpclient.objects.PvpLogin;
import com.evdevia.pvpclient.objects.PvpUser;
import com.evdevia.pvpclient.utils.PvpAppUpdateHelper;

import io.branch.referral.Branch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.droidsonroids.gif.GifImageView;

@EActivity
public class BambooSplashScreenActivity extends Activity implements
    PvpConfigModelCallback,
    PvpUserModelCallback,
    PvpTokenModelCallback,
    PvpChannelModelCallback,
    PvpUserPurchaseModel.PvpUserPurchasesCallback,
    PvpUserPurchaseModel.PvpUserLoginPurchaseVerifyCallback {

    @Bean
    PvpConfigModel configModel;

    /**
     * Counts failed config requests and is never reset. configRequestFail retries while the count
     * is below 5, so one run makes at most five config requests before the error dialog appears.
     */
    private int configRetryCount = 0;

    @Bean
    PvpTokenModel pvpTokenModel;

    @Bean
    PvpUserModel pvpUserModel;

    @Bean
    PvpHelper pvpHelper;

    @Bean
    PvpChannelModel channelModel;

    @Bean
    PvpUpdater pvpUpdater;

    @ViewById
    RelativeLayout splash_screen_main_view;

    @ViewById
    GifImageView splash_screen_background_gif;

    @ViewById
    ImageView splash_screen_background_image;

    @ViewById
    ProgressBar splash_screen_progress_view;

    @ViewById
    GifImageView splash_custom_progress_view;

    @Bean
    BambooUiUtils uiUtils;

    @Bean
    PvpColors pvpColors;

    /**
     * Read from pvpHelper just before each update check. The update dialog's button parses it as
     * the store URI, and showUpdateDialog shows nothing when it is null or empty.
     */
    String appStoreLink = null;

    private AlertDialog.Builder errorDialog;

    private AlertDialog.Builder updateDialog;

    /**
     * Set once a token request with saved credentials has started. This lets userRequestFail retry
     * that login only once instead of bouncing between the request and its failure callback.
     */
    private boolean attemptedLogin = false;

    /**
     * Filled in later by the Firebase listener from onStart. enterApplication prefers it over the
     * intent's data, but only if it has arrived before enterApplication runs.
     */
    private Uri deepLink = null;

    @Pref
    SharedPreferences_ sharedPreferences;

    @Bean
    PvpUserPurchaseModel userPurchaseModel;

    private final int INTENT_REQUEST_ONBOARDING_REQUEST_CODE = 1000;

    /**
     * True when the app ships a drawable named custom_loader; the delayed runnable then shows that
     * GIF instead of the standard spinner.
     */
    private boolean usingLoaderGif = false;
    private boolean isGifSplashBackground = false;
    /**
     * These guards make enterGallery and enterApplication act only on their first call in this
     * activity instance, because several callbacks can reach them.
     */
    private boolean isGalleryEntered = false;
    private boolean isApplicationEntered = false;

    private AudioManager.OnAudioFocusChangeListener focusChangeListener = focusChange -> {
        AudioManager mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    };

    /**
     * The indicator is posted with a delay so that startups finishing sooner never show it.
     */
    Handler showProgressBarHandler = new Handler();
    Runnable showProgressBarRunnable = new Runnable() {
        @Override
        public void run() {
            // With a GIF background and no custom loader, neither view is changed, so both keep
            // the visibility the layout gave them.
            if (usingLoaderGif){
                splash_custom_progress_view.setVisibility(View.VISIBLE);
                splash_screen_progress_view.setVisibility(View.GONE);
            } else if (!isGifSplashBackground){
                splash_custom_progress_view.setVisibility(View.GONE);
                splash_screen_progress_view.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // This runs on every onStart. Any exception from the SDK setup is ignored inside
        // initOneSignal.
        initOneSignal();

        // TV screens get their own background and landscape orientation. Other screens are locked
        // to portrait in afterViews.
        if (pvpHelper.isTvScreen()) {
            applyBackground(R.drawable.tv_splash_bg);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            applyBackground(R.drawable.splash_bg);
        }

        audioFocus();

        // The update is only triggered here when the helper reports a forced update; nothing waits
        // for its outcome.
        if (pvpHelper.isForceUpdate()) {
            pvpUpdater.updatingAppIfNeeded();
        }

        if (pvpHelper.isBranchEnabled()) {
            // The Branch result is only logged. Routing uses the Firebase link and the intent data
            // instead.
            Branch.getInstance().initSession((referringParams, error) -> {
                if (error == null) {
                    Log.i("BRANCH SDK", referringParams.toString());
                } else {
                    Log.i("BRANCH SDK", error.getMessage());
                }
            }, this.getIntent().getData(), this);
        }

        // The dynamic-link lookup finishes asynchronously on listeners tied to this activity. A
        // null result means the intent carried no dynamic link, and deepLink stays null.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("FirebaseCrashlytics", "getDynamicLink:onFailure", e);
                    }
                });
    }

    private void initOneSignal() {
        try {
            // Exceptions are caught and ignored so that a notification setup failure cannot stop
            // the splash flow.
            OneSignal.startInit(this)
                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                    .unsubscribeWhenNotificationsAreDisabled(true)
                    .init();
        } catch (Exception ex) {}
    }

    public void applyBackground(int id) {
        // Resolves the resource to its file path and branches on the suffix. For example,
        // res/drawable/splash_bg.gif yields ".gif" and goes to the GIF view, while a .png goes to
        // the plain ImageView with center crop.
        TypedValue tv = new TypedValue();
        getResources().getValue(id, tv, true);
        String spec = tv.string.toString();
        if (spec.substring(spec.lastIndexOf(".")).equals(".gif")) {
            splash_screen_background_gif.setBackgroundResource(id);
            splash_screen_background_gif.setVisibility(View.VISIBLE);
            splash_screen_background_image.setVisibility(View.GONE);
            isGifSplashBackground = true;
        } else {
            splash_screen_background_image.setBackgroundResource(id);
            splash_screen_background_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            splash_screen_background_image.setAdjustViewBounds(true);
            splash_screen_background_image.setVisibility(View.VISIBLE);
            splash_screen_background_gif.setVisibility(View.GONE);
        }
    }

    public void audioFocus(){
        AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Asks for permanent focus on the music stream. The result is only logged, and startup
        // continues whether or not focus is granted.
        int result = am.requestAudioFocus(focusChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.d("AudioFocus", "Audio focus received");
        } else {
            Log.d("AudioFocus", "Audio focus NOT received");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replacing the stored intent lets later getIntent calls, such as the VIEW check in
        // enterApplication, see the newest launch data.
        setIntent(intent);
    }

    @AfterViews
    void afterViews() {
        // Purchases cached in an earlier run are cleared each time the views are bound, so they
        // are not carried into this startup.
        sharedPreferences.userPurchases().put("");

        //Init dialogs
        errorDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.splash_server_error_dialog))
                .setMessage(getString(R.string.splash_server_error_dialog_text))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.splash_server_error_dialog_ok), (dialog, which) -> {
                    finish();
                    killApp();
                });

        updateDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.splash_update_available))
                .setMessage(getString(R.string.splash_update_available_text))
                .setCancelable(false)
                .setPositiveButton(pvpHelper.isTvScreen() ? getString(R.string.splash_update_available_ok) : getString(R.string.splash_update_available_open_playstore), (dialog, which) -> {
                    // On TV the button only closes the app; elsewhere it first opens the store
                    // link. The finally block exits in both cases, even when parsing the link or
                    // starting the store throws.
                    try {
                        if(!pvpHelper.isTvScreen()) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(appStoreLink));
                            startActivity(i);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                            finish();
                            killApp();
                    }
                });

        // onConfigurationChanged repeats this lock so it holds after configuration changes.
        if(!pvpHelper.isTvScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //Set default styles
        try{
            // Colour lookups that throw are ignored, leaving the layout's default colours.
            splash_screen_main_view.setBackgroundColor(pvpColors.getParsingColorFromConfig("backgroundColor"));
        } catch(Exception ex) {}

        try{
            splash_screen_progress_view.getIndeterminateDrawable().setColorFilter(pvpColors.getParsingColorFromConfig("primaryTextColor"), PorterDuff.Mode.MULTIPLY);
        } catch(Exception ex) {}

        // The drawable is looked up by name, so it is optional: getIdentifier returns 0 when the
        // app has none.
        if(getResources().getIdentifier("custom_loader", "drawable", getPackageName()) != 0){
            splash_custom_progress_view.setBackgroundResource(getResources().getIdentifier("custom_loader", "drawable", getPackageName()));
            usingLoaderGif = true;
        }

        // The indicator appears only if startup is still running after 2000 ms.
        showProgressBar(2000);

        Intent intent = getIntent();

        // When the launching intent sets skipInit to true, config and login are skipped and
        // enterApplication runs after a 2500 ms background delay. Otherwise the config request
        // starts after 180 ms.
        if (intent != null && intent.hasExtra("skipInit") && intent.getBooleanExtra("skipInit", false)) {
            enterApplicationDelayed();
        } else {
            getConfigDelayed();
        }
    }

    /*
    Get config from server and continue with authorization token request and getting current channel
    */
    @Background
    void getConfig() {
        // The model reports back through configRequestSuccess or configRequestFail on this
        // activity.
        configModel.getConfig(this);
    }

    @Background(delay = 180)
    void getConfigDelayed() { getConfig(); }

    /**
     * Config callback
     */
    @Override
    public void configRequestSuccess() {
        // Onboarding is only considered on non-TV screens whose config has an onboarding entry in
        // its mobile map.
        if (pvpHelper.getConfig().mobile.containsKey("onboarding") && !pvpHelper.isTvScreen()) {
            try {
                HashMap<String, Object> onboardingConfig = (HashMap<String, Object>) pvpHelper.getConfig().mobile.get("onboarding");

                // && binds tighter than ||, so this reads as (alwaysVisible is true and no one is
                // logged in) or onboarding was never visited. For example, a logged-in user who
                // has visited it skips it even with alwaysVisible set. A non-Boolean value throws,
                // and the catch continues without onboarding.
                if (onboardingConfig.containsKey("alwaysVisible") && (boolean) onboardingConfig.get("alwaysVisible") && !pvpTokenModel.isLoggedIn() ||
                        !sharedPreferences.onBoardingVisited().get()) {
                    // The result returns through onOnboardingActivityResult, which continues with
                    // proceedToNextPage whatever the result code.
                    enterOnboardingPage();
                } else {
                    proceedToNextPage();
                }
            } catch (Exception e){
                proceedToNextPage();
            }
        } else {
            proceedToNextPage();
        }
    }

    private void proceedToNextPage() {
        //If login is required, request token with credentials saved in preferences
        if (pvpHelper.getConfig().mobile.containsKey("loginRequired") && (boolean) pvpHelper.getConfig().mobile.get("loginRequired") || pvpTokenModel.isLoggedIn()) {
            // Both the saved id and the saved password must be non-empty to attempt a login.
            if (sharedPreferences.loggedInUserId().get().length() > 0 && sharedPreferences.loggedInUserPass().get().length() > 0) {
                attemptedLogin = true;

                //If there is no connection and there is saved credentials in android preferences, then proceed as if user is already logged in
                if (configModel.isOfflineMode() && !pvpHelper.isNetworkConnected()) {
                    enterApplication();
                } else {
                    PvpLogin login = new PvpLogin(sharedPreferences.loggedInUserId().get(), sharedPreferences.loggedInUserPass().get(), pvpHelper.getInstanceID());
                    pvpTokenModel.getToken(login, this);
                }
            } else {
                // With no saved credentials, this reaches userRequestFail. There the credential
                // retry is skipped, so loginRequired leads to the update prompt or the
                // subscription page; otherwise UDID login or the app is chosen.
                tokenRequestFail("");
            }
        }
        //Otherwise perform anonymous login
        else {
            // Anonymous path: a UDID login if configured, otherwise straight into the app.
            if (pvpHelper.getConfig().mobile.containsKey("loginWithUdid") && (boolean) pvpHelper.getConfig().mobile.get("loginWithUdid")) {
                pvpTokenModel.loginUserByUDID(this);
            } else {
                enterApplication();
            }
        }
        System.out.println("Got config, restoring current session...");
    }

    @Override
    public void configRequestFail() {
        // Retries go straight to getConfig with no further delay. For example, failures one to
        // four each retry, and the fifth shows the error dialog.
        configRetryCount++;
        if (configRetryCount < 5) {
            System.out.println("Failed to retrieve server config, performing retry " + configRetryCount);
            getConfig();
        } else {
            System.out.println("Failed to retrieve server config, exiting...");
            showErrorDialog();
        }
    }

    /**
     * Shows progress circle, becomes visible after @param delay
     */
    @UiThread
    void showProgressBar(int delay) {
        // Removing the pending post first keeps at most one scheduled, so each call restarts the
        // delay.
        showProgressBarHandler.removeCallbacks(showProgressBarRunnable);
        showProgressBarHandler.postDelayed(showProgressBarRunnable, delay);
    }

    @UiThread
    void showErrorDialog() {
        try {
            // Any exception thrown by show is ignored.
            errorDialog.show();
        } catch (Exception ignored) { }
    }

    @UiThread
    void killApp() {
        // System.exit ends the whole process, not just this activity. Each caller calls finish
        // first.
        System.exit(0);
    }

    @Override
    public void onBackPressed() {
        /*
        Prevent proceed to the next further then loading config
         */
        finish();
        // Back leaves the app entirely rather than stopping partway through startup.
        killApp();
    }

    /**
     * Token callback
     */
    @Override
    public void tokenRequestSuccess() {
        // A token success follows the same path as a user fetch, using the helper's current user.
        userRequestSuccess(pvpHelper.getCurrentUser());
    }

    @Override
    public void tokenRequestFail(String reason, boolean... args) {
        // Any extra argument, whatever its value, sends the user to the subscription page instead
        // of falling back to userRequestFail.
        if (args.length > 0) {
            openSubscriptionPage();
            return;
        }

            userRequestFail();
    }

    /**
     * User model callback
     */
    @Override
    public void userRequestSuccess(PvpUser user) {
        // When a paid subscription is required, ordinary users must pass purchase verification,
        // answered by userLoginPurchaseVerifyCallback or userLoginPurchaseVerifyFail. Users with
        // special rights or a bypass skip it.
        if (pvpHelper.isPaidSubscriptionRequired()){
            if (!user.isSpecialRightsUser() && !user.bypassPurchaseRestriction()){
                userPurchaseModel.verifyLoginPurchase(this);
            } else {
                // This fetch is not waited on. userPurchaseCallback later calls enterApplication
                // again, and the guard in enterApplication absorbs the repeat.
                userPurchaseModel.getUserPurchase(this);
                enterApplication();
            }
        } else {
            userPurchaseModel.getUserPurchase(this);
            enterApplication();
        }
    }

    @Override
    public void userRequestSuccess(List<PvpUser> users) {
        // The list form enters the app directly, without a purchase check.
        enterApplication();
    }

    @Override
    public void userRequestFail() {
        // The first failure with saved credentials tries a normal token login. If that also fails,
        // attemptedLogin is already set, so the branches below decide.
        if (!attemptedLogin && sharedPreferences.loggedInUserId().get().length() > 0 && sharedPreferences.loggedInUserPass().get().length() > 0) {
            attemptedLogin = true;
            //Attempt conventional login with saved credentials
            PvpLogin login = new PvpLogin(sharedPreferences.loggedInUserId().get(), sharedPreferences.loggedInUserPass().get(), pvpHelper.getInstanceID());
            pvpTokenModel.getToken(login, this);
        } else if (pvpHelper.getConfig().mobile.containsKey("loginRequired") && (boolean) pvpHelper.getConfig().mobile.get("loginRequired")) {

            appStoreLink = pvpHelper.getAppStoreLink();
            // When login is required but cannot be restored, an available update with a store link
            // takes priority over the subscription page.
            if (PvpAppUpdateHelper.isUpdateAvailable(this) && (appStoreLink != null) && (appStoreLink.length() > 0)) {
                showUpdateDialog();
            } else {
                openSubscriptionPage();
            }
        } else if (pvpHelper.getConfig().mobile.containsKey("loginWithUdid") && (boolean) pvpHelper.getConfig().mobile.get("loginWithUdid")) {
            pvpTokenModel.loginUserByUDID(this);
        } else {
            enterApplication();
        }
    }

    public void openSubscriptionPage(){
        Intent paidSubscriptionIntent = new Intent(this, BambooPaidSubscriptionActivity_.class);
        // This extra opens the subscription screen in its login view.
        // userLoginPurchaseVerifyCallback passes LOGIN_FAILED instead when verification is
        // rejected.
        paidSubscriptionIntent.putExtra("AUTH_VIEW_TYPE_EXTRA", AuthViewType.LOGIN.toInt());

        startActivity(paidSubscriptionIntent);
        finish();
    }

    /**
     * User Purchase Login callback
     */
    @Override
    public void userLoginPurchaseVerifyCallback(Boolean verified) {
        if (verified) {
            enterApplication();
        } else {
            Intent paidSubscriptionIntent = new Intent(this, BambooPaidSubscriptionActivity_.class);
            paidSubscriptionIntent.putExtra("AUTH_VIEW_TYPE_EXTRA", AuthViewType.LOGIN_FAILED.toInt());

            startActivity(paidSubscriptionIntent);
            finish();
        }
    }

    @Override
    public void userLoginPurchaseVerifyFail() {
        // The token model's user is cleaned before the login view opens.
        pvpTokenModel.cleanUser();

        Intent paidSubscriptionIntent = new Intent(this, BambooPaidSubscriptionActivity_.class);
        paidSubscriptionIntent.putExtra("AUTH_VIEW_TYPE_EXTRA", AuthViewType.LOGIN.toInt());

        startActivity(paidSubscriptionIntent);
        finish();
    }

    @Background(delay = 2500)
    void enterApplicationDelayed() {
        enterApplication();
    }

    @UiThread
    public void enterApplication() {
        // Only the first call decides the next screen; repeats would open it (or the prompt) twice.
        if (isApplicationEntered) {
            return;
        }
        // The flag is set before the update check. While the update dialog shows, later callbacks
        // such as userPurchaseCallback return early and cannot open another screen behind it.
        isApplicationEntered = true;
        //Update check
        appStoreLink = pvpHelper.getAppStoreLink();
        if (PvpAppUpdateHelper.isUpdateAvailable(this) && (appStoreLink != null) && (appStoreLink.length() > 0)) {
            showUpdateDialog();
            return;
        }
        // A VIEW intent with data, or a Firebase link, opens the gallery with that link. The
        // Firebase link wins when both exist.
        if ((TextUtils.equals(getIntent().getAction(), "android.intent.action.VIEW") && getIntent().getData() != null) ||
                deepLink != null) {
            enterGallery(deepLink == null ? getIntent().getData() : deepLink);
            return;
        }
        //If playback on start is enabled
        if (pvpHelper.getConfig().mobile.containsKey("playbackOnStart")) {
            // This runs in the background and ends in a channel callback that opens the gallery.
            getCurrentlyPlayingItem();
        } else if (pvpHelper.getConfig().mobile.containsKey("blockingImage")) {
            //If blocking content is present
            enterBlockingPage();
        } else {
            enterGallery();
        }
    }

    private void enterOnboardingPage() {
        // The activity is not finished here, because it must stay alive to receive the onboarding
        // result.
        startActivityForResult(new Intent (this, BambooOnboardingActivity_.class), INTENT_REQUEST_ONBOARDING_REQUEST_CODE);
    }

    @UiThread
    public void enterBlockingPage() {
        Intent blockingIntent = new Intent(this, BambooBlockingActivity_.class);
        startActivity(blockingIntent);
        // Finishing removes the splash from the back stack, so back from the blocking page does
        // not return here.
        finish();
    }

    @OnActivityResult(INTENT_REQUEST_ONBOARDING_REQUEST_CODE)
    void onOnboardingActivityResult(int resultCode) {
        proceedToNextPage();
    }

    @UiThread
    public void enterGallery() {
        enterGallery(null);
    }

    private void enterGallery(Uri data) {
        // Both enterApplication and the channel callbacks lead here. The flag lets only the first
        // caller start the gallery and finish.
        if (isGalleryEntered) {
            return;
        }

        Intent galleryIntent = new Intent(this, BambooGalleryActivity_.class);
        if (data != null) {
            // The VIEW action and data are copied onto the gallery intent so it receives the link
            // in the same form as a launching intent.
            galleryIntent.setAction("android.intent.action.VIEW");
            galleryIntent.setData(data);
        }
        startActivity(galleryIntent);
        isGalleryEntered = true;
        finish();
    }

    @UiThread
    void showUpdateDialog() {
        if (appStoreLink != null && appStoreLink.length() > 0) {
            updateDialog.show();
        }
    }

    @Background
    public void getCurrentlyPlayingItem() {
        String itemType = sharedPreferences.currentlyPlayingItemType().get();
        String itemId = sharedPreferences.currentlyPlayingItemId().get();

        // On first launch the stored type is empty, so the config's playbackOnStart value is used
        // and saved. Later launches read the saved value.
        if (itemType.length() == 0) {
            itemType = (String) pvpHelper.getConfig().mobile.get("playbackOnStart"); //In case that app is opened first time and there is no saved value, use playbackOnStart value
            sharedPreferences.currentlyPlayingItemType().put(itemType);
        }

        // Only "channel" with a saved id fetches that one channel. Any other type, or a missing
        // id, fetches the channel list.
        switch (itemType) {
            case "channel":
                if (itemId == null || itemId.length() <= 0) {
                    channelModel.getChannels(this, true);
                    return;
                }

                channelModel.getChannel(itemId, this, true);
                break;
            default:
                channelModel.getChannels(this, true);
                break;
        }
    }

    /**
     * User purchase callback
     */
    @Override
    public void userPurchaseCallback() {
        enterApplication();
    }

    /**
     * Channel callbacks
     */
    @Override
    public void channelRequestSuccess(PvpChannel channel) {
        // The channel is stored as currently playing before the gallery opens.
        uiUtils.setCurrentlyPlayingChannel(channel);
        enterGallery();
    }

    @Override
    public void channelRequestSuccess(ArrayList<PvpChannel> channels) {
        // From a channel list, only the first entry is used as the currently playing channel.
        channelRequestSuccess(channels.get(0));
    }

    @Override
    public void channelEpgRequestSuccess(ArrayList<PvpChannel> channels, int totalChannels) {

    }

    @Override
    public void channelScheduleRequestSuccess(PvpChannel channel) {
        // A schedule result is handled like a single-channel result.
        channelRequestSuccess(channel);
    }

    @Override
    public void channelRequestFail() {
        enterGallery(); //If can't get current channel, enter gallery anyway
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

         // Reapplies the orientation lock after every configuration change, matching onStart and
         // afterViews.
         if (pvpHelper.isTvScreen()) {
             setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         }
    }
}
