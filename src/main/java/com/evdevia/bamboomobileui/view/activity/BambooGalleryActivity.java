/*
 * Runs the main browsing screen. It binds the toolbar, side drawer, bottom navigation, banners and
 * fragment containers, then turns the selected navigation item into a request on one of the
 * content models and shows the answer in a fragment placed in vod_fragment, with a
 * play_page_fragment panel beside it on TV. Request helpers such as getCategoryTree, getChannels
 * and getNodeFeed show the spinner. The model then calls back into one of the *Success or *Fail
 * methods here, which stop the loader and commit the matching fragment. Shared state links a
 * request to its callback and to later back presses: uiUtils.currentNavItem, pvpCategory,
 * selectedCategoryIndex, categoryTreeViewLevel and the title navigationStack. Deep links, search,
 * purchase and subscription checks, radio, audio recording, background playback notifications and
 * ad SDKs feed into the same flow.
 */
package com.evdevia.bamboomobileui.view.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.Fade;

import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kaltura.client.enums.KalturaMediaType;
import com.kidoz.sdk.api.KidozInterstitial;
import com.kidoz.sdk.api.KidozSDK;
import com.kidoz.sdk.api.interfaces.SDKEventListener;
import com.kidoz.sdk.api.ui_views.interstitial.BaseInterstitial;
import com.kidoz.sdk.api.ui_views.kidoz_banner.KidozBannerListener;
import com.kidoz.sdk.api.ui_views.new_kidoz_banner.BANNER_POSITION;
import com.kidoz.sdk.api.ui_views.new_kidoz_banner.KidozBannerView;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.services.BambooAppStateListenerService;
import com.evdevia.bamboomobileui.services.PlaybackService;
import com.evdevia.bamboomobileui.util.AuthViewType;
import com.evdevia.bamboomobileui.util.BambooUiUtils;
import com.evdevia.bamboomobileui.util.CircleTransform;
import com.evdevia.bamboomobileui.util.DetailsTransition;
import com.evdevia.bamboomobileui.util.RecordAudioUtils;
import com.evdevia.bamboomobileui.util.RipplePulseLayout;
import com.evdevia.bamboomobileui.util.ServiceUtils;
import com.evdevia.bamboomobileui.util.radio.PlayingRadioFactory;
import com.evdevia.bamboomobileui.util.radio.listener.RadioReadyListener;
import com.evdevia.bamboomobileui.view.adapter.BambooCategoryTreeListAdapter;
import com.evdevia.bamboomobileui.view.epg.utils.Utils;
import com.evdevia.bamboomobileui.view.fragment.BambooFlutterViewFragment;
import com.evdevia.bamboomobileui.view.fragment.BambooGalleryEntryFragment;
import com.evdevia.bamboomobileui.view.fragment.BambooGalleryEntryFragment_;
import com.evdevia.bamboomobileui.view.fragment.BambooNodeFragment;
import com.evdevia.bamboomobileui.view.fragment.BambooNodeFragment_;
import com.evdevia.bamboomobileui.view.fragment.BambooOfflineListFragment_;
import com.evdevia.bamboomobileui.view.fragment.BambooOfflinePlayerFragment;
import com.evdevia.bamboomobileui.view.fragment.BambooPaidRequiredFragment;
import com.evdevia.bamboomobileui.view.fragment.BambooPaidRequiredFragment_;
import com.evdevia.bamboomobileui.view.fragment.BambooPlayPageFragment;
import com.evdevia.bamboomobileui.view.fragment.BambooPlayPageFragment_;
import com.evdevia.bamboomobileui.view.fragment.BambooSettingsFragment;
import com.evdevia.bamboomobileui.view.fragment.BambooSettingsFragment_;
import com.evdevia.bamboomobileui.view.fragment.BambooSingleNodeFragment;
import com.evdevia.bamboomobileui.view.fragment.BambooSingleNodeFragment_;
import com.evdevia.bamboomobileui.view.fragment.BambooVodFragment;
import com.evdevia.bamboomobileui.view.fragment.BambooVodFragment_;
import com.evdevia.bamboomobileui.view.fragment.BambooWebviewFragment;
import com.evdevia.bamboomobileui.view.fragment.dialog.BambooPopupFragment;
import com.evdevia.bamboomobileui.view.fragment.dialog.BambooPopupFragment_;
import com.evdevia.bamboomobileui.view.fragment.dialog.UploadRecordedAudioDialog_;
import com.evdevia.pvpclient.models.PvpCategoryModel;
import com.evdevia.pvpclient.models.PvpCategoryModelCallback;
import com.evdevia.pvpclient.models.PvpCategoryPurchaseCallback;
import com.evdevia.pvpclient.models.PvpChannelModel;
import com.evdevia.pvpclient.models.PvpChannelModelCallback;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpEntryModel;
import com.evdevia.pvpclient.models.PvpEntryModelCallback;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpLiveEntryModel;
import com.evdevia.pvpclient.models.PvpLiveEntryModelCallback;
import com.evdevia.pvpclient.models.PvpNodeFeedModel;
import com.evdevia.pvpclient.models.PvpNodeFeedModelCallback;
import com.evdevia.pvpclient.models.PvpNodeModel;
import com.evdevia.pvpclient.models.PvpNodeModelCallback;
import com.evdevia.pvpclient.models.PvpSessionLogCallback;
import com.evdevia.pvpclient.models.PvpTokenModel;
import com.evdevia.pvpclient.models.PvpUserHistoryModel;
import com.evdevia.pvpclient.models.PvpUserPurchaseModel;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.objects.PvpCategory;
import com.evdevia.pvpclient.objects.PvpChannel;
import com.evdevia.pvpclient.objects.PvpEntry;
import com.evdevia.pvpclient.objects.PvpLiveEntry;
import com.evdevia.pvpclient.objects.PvpMeta;
import com.evdevia.pvpclient.objects.PvpNode;
import com.evdevia.pvpclient.objects.PvpNodeCategory;
import com.evdevia.pvpclient.objects.PvpNodeFeed;
import com.evdevia.pvpclient.objects.PvpPurchase;
import com.evdevia.pvpclient.objects.PvpResult;
import com.evdevia.pvpclient.objects.PvpUser;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;
import com.evdevia.pvpclient.utils.PvpLocationHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements the model callback interfaces itself, so each model request in this class passes this
 * and its answer arrives in one of the overridden methods below. The fragment interaction and
 * scroll interfaces let child fragments report back the same way.
 */
@SuppressWarnings({"ConstantConditions", "unchecked", "Convert2Lambda", "Anonymous2MethodRef"})
public class BambooGalleryActivity extends AppCompatActivity implements PvpUserPurchaseModel.PvpUserPurchasesTreeCallback, PvpUserHistoryModel.PvpUserHistoryTreeCallback, PvpNodeModelCallback, PvpNodeFeedModelCallback,
        PvpCategoryPurchaseCallback, PvpCategoryModelCallback, PvpChannelModelCallback, PvpEntryModelCallback, PvpLiveEntryModelCallback, BambooVodFragment.OnFragmentInteractionListener, BambooPlayPageFragment.OnFragmentInteractionListener, BambooGalleryEntryFragment.OnFragmentInteractionListener,
        SwipeRefreshLayout.OnRefreshListener, BambooVodFragment.OnScrollListener, BambooNodeFragment.OnScrollListener, RadioReadyListener {

    public static final int ACTIVITY_RESULT_CODE_REGISTER_SUCCESS = 1;
    // Public map from key to the last stored object, kept up to date by
    // invalidateNavigationHistory.
    public HashMap<String, Object> focusHistory = new HashMap<>();
    public Toolbar main_toolbar;
    public TextView main_toolbar_title;
    public ActionBarDrawerToggle drawerToggle;
    public ArrayList<PvpCategory> categoryArrayList;
    // Number of drill-down fragments pushed onto the back stack inside a category tree.
    // navigateToEntryFromDeepLink raises it, a TV back press lowers it by one, and
    // getItemsByNavItemPosition pops that many entries and brings it back to zero.
    public int categoryTreeViewLevel = 0;
    // Height of vod_fragment as laid out, captured in afterViews before the phone branch switches
    // it to MATCH_PARENT; being static, it is shared by every instance of the activity.
    private static int originalVodFragmentHeight;
    // Static holder for the last auth intent built by goToLogin.
    private static Intent intent;
    private static final String TAG = "BambooGalleryActivity";
    ImageView main_activity_drawer_user_image;
    TextView main_activity_drawer_user_name;
    RelativeLayout main_activity_drawer_user_view;
    DrawerLayout main_activity_drawer_layout;
    ImageView main_parent_view_image_bg;
    SwipeRefreshLayout swipe_refresh_layout;
    ListView main_activity_drawer_listview;
    public LinearLayout main_linear_layout;
    FrameLayout vod_fragment;
    ImageView main_activity_drawer_image;
    RelativeLayout main_activity_drawer_main_view;
    RelativeLayout main_activity_drawer_search_container;
    EditText main_activity_drawer_search_text;
    ImageView main_activity_drawer_search_icon;
    View main_activity_drawer_search_separator;
    FrameLayout main_parent_view;
    FrameLayout settings_fragment;

    // Radio feature and bottom navigation menu elements
    FrameLayout play_page_fragment;
    // Bottom radio player bar, used only when helper.isBottomPlayerEnabled(); btn_play and
    // loading_indicator inside it mirror the radio state set by startPlayRadio and stopPlayRadio.
    ConstraintLayout bottom_player_view;
    FloatingActionButton btn_play;
    ProgressBar loading_indicator;
    AppCompatTextView tv_bottom_player_title;

    // Bottom navigation slots one and two; slot one also serves as the audio toggle and slot two
    // as the record button when the menu rows have those types.
    LinearLayout bottom_nav_menu_1;
    LinearLayout bottom_nav_menu_2;
    ImageView bottom_nav_menu_background_image;
    LinearLayout bottom_nav_menu_ll;

    // Scratch references reassigned on every pass of the initBottomNavMenu loop; after the loop
    // they hold the views of the last menu row processed.
    TextView nav_item_title;
    ImageView nav_item_icon;
    RipplePulseLayout nav_item;

    ImageView nav_item_icon_1;
    ImageView nav_item_icon_2;

    RipplePulseLayout nav_item_1;
    RipplePulseLayout nav_item_2;

    ProgressBar main_activity_progress_view;
    GifImageView custom_progress_view;
    RelativeLayout bottom_sticky_banner;
    AdView banner_adView;
    ImageView internal_banner;
    ImageButton internal_banner_close;
    ProgressDialog progressDialog;
    PvpEntryModel entryModel;
    PvpCategoryModel categoryModel;
    PvpChannelModel channelModel;
    PvpLiveEntryModel liveEntryModel;
    PvpNodeModel pvpNodeModel;
    PvpNodeFeedModel pvpNodeFeedModel;
    PvpUserPurchaseModel userPurchaseModel;
    PvpUserHistoryModel userHistoryModel;
    PvpTokenModel tokenModel;
    RelativeLayout bottom_share_bar;
    RelativeLayout relativeLayout;
    PvpHelper helper;
    PvpLocationHelper locationHelper;
    PvpLocalizationHelper localizationHelper;
    PvpColors pvpColors;
    SharedPreferences_ sharedPreferences;
    FirebaseAnalytics mFirebaseAnalytics;
    // Assigned only in onCreate and stays null when obtaining the shared Cast context fails.
    private CastContext mCastContext;
    private OrientationEventListener orientationListener;
    private RecordAudioUtils recordAudioUtils;

    // Reads whether the activity was opened with ACTION_VIEW and keeps the data URI. The deep link
    // is not followed here: afterViews later calls openDeepLink instead of loading the first
    // drawer item. The orientation listener created here drives rotation only while a player
    // fragment is visible.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        uiUtils.adPlayed = false;
        super.onCreate(savedInstanceState);
        // setUserAdvertisingId logs and swallows its own failures, so startup continues without an
        // advertising id.
        setUserAdvertisingId();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        mFirebaseAnalytics.setCurrentScreen(this, "Gallery", getClass().getSimpleName());
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("APP_LOADED", true);
        // Reports an app-load content view to AppsFlyer with a single APP_LOADED flag.
        appsFlyerInAppEvent(eventValue, "af_content_view");
        Intent intent = getIntent();
        String action = intent.getAction();
        this.deepLinkUri = intent.getData();
        if (TextUtils.equals(action, Intent.ACTION_VIEW)) {
            usedDeepLink = true;
        }
        recordAudioUtils = new RecordAudioUtils(this);
        // Kidoz ads start only when the config enables them. The banner and interstitial are
        // created later, from the SDK's init success callback.
        if (helper.isKidozEnable()) {
            initKidozSDK();
        }
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // ORIENTATION_UNKNOWN is reported while the device lies roughly flat, so no
                // decision is made then.
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                int roundedOrientation = calculateOrientation(orientation);
                // On TV screens the listener does nothing, leaving the current orientation in
                // place.
                if (helper.isTvScreen()) {
                    return;
                }
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.vod_fragment);
                // keep the orientation chosen by the fullscreen toggle until the device is rotated
                if (orientationWhileToggleFullScreen == roundedOrientation && orientationWhileToggleFullScreen != -1) {
                    return;
                }
                // Reaching here means the reading differs from the lock or there is no lock. Any
                // reading that snapped to a right angle clears the lock, so the next rotation is
                // followed again. In-between angles such as 45 leave the lock set.
                if (roundedOrientation == 0 || roundedOrientation == 90 || roundedOrientation == 180 || roundedOrientation == 270) {
                    orientationWhileToggleFullScreen = -1;
                }
                // Rotation follows the sensor only while a player fragment is visible. Sensor 90
                // maps to reverse landscape and 270 to landscape. An unsnapped angle such as 45
                // matches no case and keeps the current orientation. Any other screen is forced to
                // portrait on every reading.
                if ((fragment instanceof BambooPlayPageActivity && fragment.isVisible())
                        || (fragment instanceof BambooOfflinePlayerFragment && fragment.isVisible())) {
                    switch (roundedOrientation) {
                        case 0:
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            break;
                        case 90:
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            break;
                        case 180:
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                            break;
                        case 270:
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;
                    }
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        };
        // The listener stays enabled for the activity's whole life. onDestroy disables it.
        orientationListener.enable();
        // Any Throwable while obtaining the shared Cast context is swallowed, and mCastContext
        // stays null.
        try {
            mCastContext = CastContext.getSharedInstance(this);
        } catch (Throwable ignored) {
        }
    }

    // Snaps the sensor angle to 0, 90, 180 or 270 when it is within 5 degrees of it
    private int calculateOrientation(int orientation) {
        // For example, 357 gives |357 - 360| = 3 and becomes 0, and 93 becomes 90. A reading of
        // exactly 5 off, such as 95, is not snapped, and 50 is returned unchanged, matching none
        // of the listener's cases.
        if (Math.abs(orientation) < 5 || Math.abs(orientation - 360) < 5) {
            orientation = 0;
        } else if (Math.abs(orientation - 90) < 5) {
            orientation = 90;
        } else if (Math.abs(orientation - 180) < 5) {
            orientation = 180;
        } else if (Math.abs(orientation - 270) < 5) {
            orientation = 270;
        }
        return orientation;
    }

    // Hides or restores the bottom navigation strip and the AdMob banner together. The strip is
    // touched only when a bottom menu is configured and the device is not a TV. The main layout's
    // bottom padding follows the strip's measured height, which is 0 before the first layout pass.
    public void handleBottomNavigationView(boolean hide) {
        List<HashMap<String, Object>> bottomMenuList = helper.getBottomNavMenu();
        if (bottomMenuList != null && bottomMenuList.size() > 0 && !helper.isTvScreen()) {
            helper.getNavigationBarHeight();
            if (hide) {
                main_linear_layout.setPadding(0, 0, 0, 0);
                bottom_nav_menu_ll.setVisibility(View.GONE);
            } else {
                main_linear_layout.setPadding(0, 0, 0, bottom_nav_menu_ll.getHeight());
                bottom_nav_menu_ll.setVisibility(View.VISIBLE);
            }
        }
        // The banner is shown again only if onAdLoaded tagged it with true, so a banner that never
        // loaded stays hidden; any exception here is ignored.
        try {
            if (hide) {
                if (helper.isGoogleMobileAdsEnabled() && banner_adView.getVisibility() == View.VISIBLE) {
                    banner_adView.setVisibility(View.GONE);
                }
            } else if (helper.isGoogleMobileAdsEnabled() && banner_adView.getTag() != null
                    && banner_adView.getTag() instanceof Boolean && (Boolean) banner_adView.getTag()) {
                banner_adView.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
        }
    }

    // Registers the SDK listener before calling initialize, so it is in place when the success
    // callback fires. On success, the banner and the interstitial are each created only if their
    // gallery flag is set. The int publisher id is passed to the SDK as its decimal string.
    public void initKidozSDK() {
        int kidozPubId = helper.getKidozPubId();
        String kidozSecretKey = helper.getKidozSecretKey();
        KidozSDK.setSDKListener(new SDKEventListener() {
            @Override
            public void onInitSuccess() {
                Log.d(TAG, " Kidoz SDK init : Success");
                if (helper.isKidozBannerGalleryEnabled()) {
                    initKidozBanner();
                }
                if (helper.isKidozInterstitialGalleryEnabled()) {
                    initKidozInterstitial();
                }
            }

            @Override
            public void onInitError(String error) {
                Log.d(TAG, " Kidoz SDK init : Failed, erroe: " + error);
            }
        });
        KidozSDK.initialize(this, String.valueOf(kidozPubId), kidozSecretKey);
    }

    public void initKidozInterstitial() {
        // A rewarded-video interstitial that shows itself as soon as onReady fires; the other
        // callbacks only log.
        KidozInterstitial mInterstitial = new KidozInterstitial(this, KidozInterstitial.AD_TYPE.REWARDED_VIDEO);
        mInterstitial.setOnInterstitialEventListener(new BaseInterstitial.IOnInterstitialEventListener() {
            @Override
            public void onClosed() {
                Log.d(TAG, " Kidoz Interstitial: onClosed");
            }

            @Override
            public void onOpened() {
                Log.d(TAG, " Kidoz Interstitial: onOpened");
            }

            @Override
            public void onReady() {
                Log.d(TAG, " Kidoz Interstitial: onReady");
                mInterstitial.show();
            }

            @Override
            public void onLoadFailed() {
                Log.d(TAG, " Kidoz Interstitial: onLoadFailed");
            }

            @Override
            public void onNoOffers() {
                Log.d(TAG, " Kidoz Interstitial: onNoOffers");
            }
        });
        mInterstitial.setOnInterstitialRewardedEventListener(new BaseInterstitial.IOnInterstitialRewardedEventListener() {
            @Override
            public void onRewardReceived() {
                Log.d(TAG, " Kidoz Interstitial: onRewardReceived");
            }

            @Override
            public void onRewardedStarted() {
                Log.d(TAG, " Kidoz Interstitial: onRewardedStarted");
            }
        });
        mInterstitial.loadAd();
    }

    public void initKidozBanner() {
        // Banner placed at bottom centre and shown as soon as onBannerReady fires; load() starts
        // the request only after the listener is attached.
        KidozBannerView kidozBannerView = KidozSDK.getKidozBanner(this);
        kidozBannerView.setBannerPosition(BANNER_POSITION.BOTTOM_CENTER);
        kidozBannerView.setKidozBannerListener(new KidozBannerListener() {
            @Override
            public void onBannerViewAdded() {
                Log.d(TAG, " Kidoz banner: onBannerViewAdded");
            }

            @Override
            public void onBannerReady() {
                Log.d(TAG, " Kidoz banner: onBannerReady");
                kidozBannerView.show();
            }

            @Override
            public void onBannerError(String errorMsg) {
                Log.d(TAG, " Kidoz banner: onBannerError: " + errorMsg);
            }

            @Override
            public void onBannerClose() {
                Log.d(TAG, " Kidoz banner: onBannerClose");
            }

            @Override
            public void onBannerNoOffers() {
                Log.d(TAG, " Kidoz banner: onBannerNoOffers");
            }
        });
        kidozBannerView.load();
    }

    // Logs the switch and stores the new instance id in preferences. It then restarts at the
    // splash screen and closes every activity in the task with finishAffinity, so the app starts
    // again with the new id already stored.
    public void switchAccount(String instanceId) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putString("user_udid", sharedPreferences.userDeviceId().get());
        if (helper.getCurrentUser() != null) {
            bundle.putString("userId", (helper.getCurrentUser() != null) ? helper.getCurrentUser().id : null);
        }
        bundle.putString("data", instanceId);
        firebaseAnalytics.logEvent("switch_account", bundle);
        sharedPreferences.pvpInstanceId().put(instanceId);
        startActivity(new Intent(this, BambooSplashScreenActivity_.class));
        finishAffinity();
    }

    // Any failure to read the advertising id is logged at info level and leaves the stored value
    // unchanged.
    void setUserAdvertisingId() {
        try {
            String advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(this).getId();
            sharedPreferences.userAdvertisingId().put(advertisingId);
        } catch (Exception e) {
            PvpHelper.pvpLog("BAMBOO_GALLERY_ACTIVITY", "setUserAdvertisingId failed: " + e.getMessage(), PvpHelper.logType.info, true);
        }
    }

    // Treats an in-app link like an incoming deep link: the parsed URI replaces deepLinkUri and
    // goes through openDeepLink's routing.
    public void openInAppLinks(String link) {
        this.deepLinkUri = Uri.parse(link);
        openDeepLink();
    }

    public void openLinkInBrowser(String link) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    // Routes deepLinkUri by its type and id query parameters. When either is missing or empty, a
    // link whose text contains http and also video, article or opinion opens a node by link, and
    // anything else goes home. Example: type=node with id=42 calls loadingSingleNode(42), while
    // type=entry fetches the entry and continues in entryRequestSuccess(PvpEntry).
    private void openDeepLink() {
        String id = deepLinkUri.getQueryParameter("id");
        String type = deepLinkUri.getQueryParameter("type");
        if (!deepLinkUri.toString().contains("http://") && !deepLinkUri.toString().contains("https://")) {
            setFirebaseEvent("select_content", "notification_accepted", "notification_accepted", "notification_accepted");
        }
        if (type != null && !type.equals("") && id != null && !id.equals("")) {
            switch (type) {
                case "node":
                    setFirebaseEvent("select_content", "node", id, id);
                    // For this type the id must parse as a decimal int.
                    loadingSingleNode(Integer.parseInt(id));
                    break;
                case "nodeCategory":
                    setFirebaseEvent("select_content", "nodeCategory", id, id);
                    getNodeFeed(id);
                    break;
                case "category":
                    // A synthetic nav item of type category is passed along with position 0, so
                    // getItemsByNavItemPosition loads it instead of the first drawer item.
                    HashMap<String, Object> categoryToOpen = new HashMap<>();
                    categoryToOpen.put("type", "category");
                    categoryToOpen.put("value", id);
                    getItemsByNavItemPosition(0, categoryToOpen);
                    break;
                case "entry":
                    entryModel.getEntry(id, this);
                    break;
                default:
                    // Unknown types fall back to the first drawer item.
                    getItemsByNavItemPosition(0, null);
                    break;
            }
        } else if (deepLinkUri.toString().contains("http") && (deepLinkUri.toString().contains("video")
                || deepLinkUri.toString().contains("article") || deepLinkUri.toString().contains("opinion"))) {
            setFirebaseEvent("select_content", "node", deepLinkUri.toString(), deepLinkUri.toString());
            loadingSingleNode(deepLinkUri.toString());
        } else {
            setFirebaseEvent("select_content", "homepage", "deeplink", "deeplink");
            getItemsByNavItemPosition(0, null);
        }
    }

    // Logs an analytics event with the device id, the current user id when someone is logged in,
    // and the content type, item id and item name. mFirebaseAnalytics is set in onCreate, so this
    // must not run before it.
    public void setFirebaseEvent(String eventName, String contentType, String itemId, String itemName) {
        Bundle bundle = new Bundle();
        bundle.putString("user_udid", sharedPreferences.userDeviceId().get());
        if (helper.getCurrentUser() != null) {
            bundle.putString("userId", (helper.getCurrentUser() != null) ? helper.getCurrentUser().id : null);
        }
        bundle.putString("content_type", contentType);
        bundle.putString("item_id", itemId);
        bundle.putString("item_name", itemName);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    // Second stage of setup, using the bound views. It applies theme colours, fragment containers,
    // toolbar, drawer and menus, then loads either the selected drawer position or the deep link.
    // navigationStack is created here, before any setActionbarTitle call can push onto it.
    void afterViews() {
        progressDialog = new ProgressDialog(this);
        this.uiUtils.adPlayed = false;
        initCustomLoader();
        this.navigationStack = new ArrayList<>();
        if (helper.isForceRtl()) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        this.main_activity_drawer_layout.setBackgroundColor(this.pvpColors.getParsingColorFromConfig("backgroundColor"));
        startApplicationStateListener();
        setDefaultAppLogo();
        ViewGroup.LayoutParams params = vod_fragment.getLayoutParams();
        // Captured before the phone branch below changes the height, so it keeps the layout's own
        // value.
        originalVodFragmentHeight = params.height;
        // On TV the play panel stays, and the theme type picks which fragment fills it. On phones
        // the panel is hidden, vod_fragment takes the full height and the screen is locked to
        // portrait.
        if (helper.isTvScreen()) {
            initTvTheme();

        } else {
            play_page_fragment.setVisibility(View.GONE);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            vod_fragment.setLayoutParams(params);
            vod_fragment.setPadding(0, 0, 0, 0);
            // Changing orientation to portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initSwipeRefreshLayout();
        main_activity_progress_view.getIndeterminateDrawable().setColorFilter(this.pvpColors.getParsingColorFromConfig("buttonPrimaryColor"), PorterDuff.Mode.MULTIPLY);
        this.main_parent_view.setBackgroundColor(this.pvpColors.getParsingColorFromConfig("secondaryBackgroundColor"));
        setupToolBar();
        setupListViews();
        // The first load is either selectedCategoryIndex, 0 at start, or the deep link, never
        // both. AppsFlyer is also given the activity so it can read the deep link data.
        if (!usedDeepLink) {
            getItemsByNavItemPosition(this.selectedCategoryIndex, null);
        } else {
            openDeepLink();
            AppsFlyerLib.getInstance().sendDeepLinkData(this);

        }
        setCustomFontsIfNeed();

        hideStatusBar();

        setLoggedIn();
        setDrawerMenu();
        handleFirstLaunchIfNeeded();
        initBroadcastReceiver();
        initGeoBlocking();
        setThemeOptions();
        setActionbarTitle("");
        initStickyBanner();
        initBottomNavMenu();
    }

    // Caps a recording at one minute. startRecording starts it, stopRecording cancels it, and
    // onFinish stops the recording itself; each one-second tick only logs the remaining seconds.
    private CountDownTimer countDownTimer = new CountDownTimer(TimeUnit.MINUTES.toMillis(1), TimeUnit.SECONDS.toMillis(1)) {
        @Override
        public void onTick(long millisUntilFinished) {
            Log.e(TAG, String.valueOf(millisUntilFinished / 1000));

        }

        @Override
        public void onFinish() {
            stopRecording();
        }
    };

    // Runs on every afterViews call; startService on a service that is already running only
    // delivers another start command.
    private void startApplicationStateListener() {
        Intent intent = new Intent(this, BambooAppStateListenerService.class);
        startService(intent);
    }

    // Handles in-app links delivered to the already running activity
    @Override
    protected void onNewIntent(Intent intent) {
        // deepLinkUri is replaced by the new intent's data for every action, even when nothing
        // gets routed.
        super.onNewIntent(intent);
        String action = intent.getAction();
        this.deepLinkUri = intent.getData();
        if (TextUtils.equals(action, Intent.ACTION_VIEW)) {
            if (deepLinkUri != null) {
                openDeepLink();
            }
        }
    }

    private void setCustomFontsIfNeed() {
        if (helper.isCustomFontsEnabled()) {
            this.main_toolbar_title.setTypeface(helper.getCustomFont("400"));
            this.main_activity_drawer_user_name.setTypeface(helper.getCustomFont("400"));
        }
    }

    // Chooses the sticky bottom banner for phones: an AdMob banner when enabled, else an internal
    // image banner when an image URL is configured, else none. On TV every banner view is hidden.
    public void initStickyBanner() {
        if (!helper.isTvScreen()) {
            if (helper.isGalleryStickyGoogleMobileAdsEnabled()) {
                banner_adView.setVisibility(View.VISIBLE);
                bottom_sticky_banner.setVisibility(View.VISIBLE);
                internal_banner.setVisibility(View.GONE);
                internal_banner_close.setVisibility(View.GONE);
                initAdMob();
            } else {
                banner_adView.setVisibility(View.GONE);
                String galleryStickyInternalBannerImage = helper.getGalleryStickyInternalBannerImage();
                if (galleryStickyInternalBannerImage != null && !galleryStickyInternalBannerImage.equals("")) {
                    bottom_sticky_banner.setVisibility(View.VISIBLE);
                    internal_banner.setVisibility(View.VISIBLE);

                    vod_fragment.setPadding(0, 0, 0, 100);
                    String galleryStickyInternalBannerLink = helper.getGalleryStickyInternalBannerLink();
                    Glide.with(BambooGalleryActivity.this).load(galleryStickyInternalBannerImage).apply(new RequestOptions().fitCenter()).into(internal_banner);
                    // A tap opens the configured link outside the app; with an empty or missing
                    // link the banner does nothing.
                    internal_banner.setOnClickListener(v -> {
                        if (galleryStickyInternalBannerLink != null && !galleryStickyInternalBannerLink.equals("")) {
                            openUrl(galleryStickyInternalBannerLink);
                        }
                    });

                    // The close button only hides the views, and nothing is saved, so a new
                    // activity instance shows the banner again.
                    if (helper.isInternalBannerCloseButtonEnabled()) {
                        internal_banner_close.setVisibility(View.VISIBLE);
                        internal_banner_close.setOnClickListener(v -> {
                            bottom_sticky_banner.setVisibility(View.GONE);
                            internal_banner.setVisibility(View.GONE);
                            internal_banner_close.setVisibility(View.GONE);
                        });
                    } else {
                        internal_banner_close.setVisibility(View.GONE);
                    }
                } else {
                    bottom_sticky_banner.setVisibility(View.GONE);
                    internal_banner.setVisibility(View.GONE);
                    internal_banner_close.setVisibility(View.GONE);
                }

            }

            // The margin is set in a posted runnable because the bottom menu's height is known
            // only after layout. The margin lifts the banner above the menu.
            if (helper.getConfig().mobile.containsKey("bottomNavMenu")){
                bottom_nav_menu_ll.post(() -> {
                    int height = bottom_nav_menu_ll.getHeight();
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bottom_sticky_banner.getLayoutParams();
                    params.setMargins(0, 0, 0, height);
                    bottom_sticky_banner.setLayoutParams(params);
                });
            }



        } else {

            banner_adView.setVisibility(View.GONE);
            bottom_sticky_banner.setVisibility(View.GONE);
            internal_banner.setVisibility(View.GONE);
            internal_banner_close.setVisibility(View.GONE);
        }
    }

    // Builds the request, with the child-directed flag when configured, and loads it into
    // banner_adView. onAdLoaded tags the view with true, which handleBottomNavigationView checks
    // before showing it again, and a failed load hides it. Exceptions from the ad SDK are ignored.
    public void initAdMob() {
        try {
            AdRequest adRequest;
            if (helper.isGoogleMobileAdsTagForChildDirectedTreatmentEnabled()) {
                adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }
            banner_adView.loadAd(adRequest);
            banner_adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    banner_adView.setVisibility(View.VISIBLE);
                    banner_adView.setTag(true);
                    Log.d(TAG, "onAdLoaded ");
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d(TAG, "onAdFailedToLoad, error code: " + errorCode);
                    // Code to be executed when an ad request fails.
                    banner_adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdOpened() {
                    Log.d(TAG, "onAdOpened");
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                }

                @Override
                public void onAdClicked() {
                    Log.d(TAG, "onAdClicked");
                }

                @Override
                public void onAdLeftApplication() {
                    Log.d(TAG, "onAdLeftApplication");
                    // Code to be executed when the user has left the app.
                }

                @Override
                public void onAdClosed() {
                    Log.d(TAG, "onAdClosed");
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                }
            });
        } catch (Exception ignored) {

        }

    }

    // Registers two receivers, which onDestroy unregisters. A userLoginChanged broadcast refreshes
    // the drawer header. The ACTION_PLAY, ACTION_PAUSE and ACTION_STOP broadcasts reach
    // backgroundPlaybackReceiver.
    public void initBroadcastReceiver() {
        this.loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setLoggedIn();
            }
        };
        registerReceiver(this.loginReceiver, new IntentFilter("userLoginChanged"));
        IntentFilter playbackIntentFilter = new IntentFilter();
        playbackIntentFilter.addAction("ACTION_PLAY");
        playbackIntentFilter.addAction("ACTION_PAUSE");
        playbackIntentFilter.addAction("ACTION_STOP");
        registerReceiver(backgroundPlaybackReceiver, playbackIntentFilter);
    }

    // Acts only when the config lists blocked countries. On API 23 and up, fine location is
    // requested if not yet granted; otherwise the country is read now. The permission answer goes
    // to onRequestPermissionsResult, which reads the country whether or not it was granted.
    public void initGeoBlocking() {
        if (helper.getConfig().application.containsKey("blockedCountries")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
            } else {
                updateCurrentCountry();
            }
        }
    }

    // Pull-to-refresh starts disabled. getItemsByNavItemPosition and onScroll enable it later, and
    // onRefresh reloads the current drawer item.
    public void initSwipeRefreshLayout() {
        this.swipe_refresh_layout.setEnabled(false);
        this.swipe_refresh_layout.setOnRefreshListener(this);
        this.swipe_refresh_layout.setColorSchemeColors(this.pvpColors.getParsingColorFromConfig("primaryColor"));
        this.swipe_refresh_layout.setProgressBackgroundColorSchemeColor(this.pvpColors.getParsingColorFromConfig("primaryTextColor"));
    }

    // Theme type 2 puts BambooGalleryEntryFragment in the play panel and sets
    // isShowingGalleryEntryFragment, which makes the update* methods target it. Any other value
    // uses BambooPlayPageFragment.
    public void initTvTheme() {
        int tvThemeType = helper.getTvThemeType();
        if (tvThemeType == 2) {
            initGalleryEntryFragment();
        } else {
            initPlayFragment();
        }
    }

    // Tapping the drawer logo always reloads the first drawer item.
    public void setDrawerMenu() {
        this.main_activity_drawer_main_view.setBackgroundColor(this.pvpColors.getParsingColorFromConfig("menuBackgroundColor"));
        this.main_activity_drawer_image.setBackgroundColor(this.pvpColors.getParsingColorFromConfig("menuBackgroundColor"));
        this.main_activity_drawer_user_view.setBackgroundColor(this.pvpColors.getParsingColorFromConfig("menuBackgroundColor"));
        this.main_activity_drawer_image.setBackgroundColor(this.pvpColors.getParsingColorFromConfig("menuBackgroundColor"));
        this.main_activity_drawer_image.setOnClickListener(view -> BambooGalleryActivity.this.getItemsByNavItemPosition(0, null));
        this.main_activity_drawer_user_name.setTextColor(this.pvpColors.getParsingColorFromConfig("menuPrimaryTextColor"));
    }

    // True when the app ships a drawable named custom_loader, since getIdentifier returns 0 when
    // no such resource exists. toggleSpinner asks this on every call to choose between the GIF
    // view and the plain progress bar.
    public boolean usingLoaderGif() {
        int id = getResources().getIdentifier("custom_loader", "drawable", getPackageName());
        return id != 0;
    }

    public void initCustomLoader() {
        if (usingLoaderGif()) {
            int id = getResources().getIdentifier("custom_loader", "drawable", getPackageName());
            custom_progress_view.setBackgroundResource(id);
        }
    }

    // Brings back the bottom navigation strip after screens such as settings hide it. It pads the
    // main layout by the strip's height, hides the radio player bar, sets the strip's background
    // colour, and clears its bottom margin and padding. Does nothing when no bottom menu is
    // configured.
    public void updateBottomNavMenuView() {

        List<HashMap<String, Object>> bottomMenuList = helper.getBottomNavMenu();
        if (bottomMenuList != null && bottomMenuList.size() > 0) {
            main_linear_layout.setPadding(0, 0, 0, bottom_nav_menu_ll.getHeight());
            bottom_player_view.setVisibility(View.GONE);
            bottom_nav_menu_ll.setVisibility(View.VISIBLE);
            bottom_nav_menu_ll.setBackgroundColor(this.pvpColors.getParsingColorTransparencyFromConfig("toolbarBackgroundColor", Color.WHITE));
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bottom_nav_menu_ll.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            bottom_nav_menu_ll.setPadding(bottom_nav_menu_ll.getPaddingLeft(), bottom_nav_menu_ll.getPaddingTop(), bottom_nav_menu_ll.getPaddingRight(), 0);
            bottom_nav_menu_ll.setLayoutParams(params);
        }
    }

    // When the bottom player is enabled, reserves the player height as bottom margin on the main
    // layout, then sizes and colours the bar. It also shows the audio menu label and makes the bar
    // visible. It runs again on each navigation and after leaving settings, restoring what
    // showSettingsFragment hid.
    private void initBottomPlayerView() {
        if (helper.isBottomPlayerEnabled()) {
            int playerHeight = (int) Utils.convertDpToPixel(getResources().getDimension(R.dimen.bottom_player_view_height), this);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) main_linear_layout.getLayoutParams();
            params.setMargins(0, 0, 0, playerHeight);
            main_linear_layout.setLayoutParams(params);

            bottom_nav_menu_ll.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams params1 = bottom_player_view.getLayoutParams();
            params1.height = playerHeight;
            bottom_player_view.setLayoutParams(params1);

            bottom_player_view.setBackgroundColor(this.pvpColors.getParsingColorFromConfig("radioBackgroundColor"));

            btn_play.setColorFilter(this.pvpColors.getParsingColorFromConfig("radioPrimaryColor"));

            loading_indicator.getIndeterminateDrawable().setColorFilter(this.pvpColors.getParsingColorFromConfig("radioPrimaryColor"), PorterDuff.Mode.SRC_IN);

            HashMap<String, Object> row = helper.getAudioMenu();
            if (row != null) {
                tv_bottom_player_title.setText((String) row.get("label"));
                tv_bottom_player_title.setSelected(true);
            }

            if (helper.isCustomFontsEnabled()) {
                tv_bottom_player_title.setTypeface(helper.getCustomFont("600"));
            }

            bottom_player_view.setVisibility(View.VISIBLE);
        }
    }

    void btn_play() {
        togglePlayPauseRadio();
    }

    // On phones, builds either the radio player bar or up to five bottom menu slots from config.
    // Each slot is a fixed set of views found by id. Rows of type audio and record always drive
    // the views of slots one and two, whatever their position. Other rows open their own nav item.
    public void initBottomNavMenu() {
        List<HashMap<String, Object>> bottomMenuList = helper.getBottomNavMenu();
        if (!helper.isTvScreen()) {
            if (helper.isBottomPlayerEnabled()) {
                initBottomPlayerView();
            } else {
                if (bottomMenuList != null && bottomMenuList.size() > 0) {
                    updateBottomNavMenuView();

                    for (int i = 0; i < bottomMenuList.size(); i++) {
                        LinearLayout menu_item = new LinearLayout(this);
                        nav_item_title = new TextView(BambooGalleryActivity.this);
                        nav_item_icon = new ImageView(BambooGalleryActivity.this);
                        nav_item = new RipplePulseLayout(BambooGalleryActivity.this, null);

                        switch (i) {
                            case 0:
                                menu_item = (LinearLayout) findViewById(R.id.bottom_nav_menu_1);
                                nav_item_title = (TextView) findViewById(R.id.nav_item_title_1);
                                nav_item_icon = (ImageView) findViewById(R.id.nav_item_icon_1);
                                nav_item = (RipplePulseLayout) findViewById(R.id.nav_item_1);
                                break;
                            case 1:
                                menu_item = (LinearLayout) findViewById(R.id.bottom_nav_menu_2);
                                nav_item_title = (TextView) findViewById(R.id.nav_item_title_2);
                                nav_item_icon = (ImageView) findViewById(R.id.nav_item_icon_2);
                                nav_item = (RipplePulseLayout) findViewById(R.id.nav_item_2);
                                break;
                            case 2:
                                menu_item = (LinearLayout) findViewById(R.id.bottom_nav_menu_3);
                                nav_item_title = (TextView) findViewById(R.id.nav_item_title_3);
                                nav_item_icon = (ImageView) findViewById(R.id.nav_item_icon_3);
                                nav_item = (RipplePulseLayout) findViewById(R.id.nav_item_3);
                                break;
                            case 3:
                                menu_item = (LinearLayout) findViewById(R.id.bottom_nav_menu_4);
                                nav_item_title = (TextView) findViewById(R.id.nav_item_title_4);
                                nav_item_icon = (ImageView) findViewById(R.id.nav_item_icon_4);
                                nav_item = (RipplePulseLayout) findViewById(R.id.nav_item_4);
                                break;
                            case 4:
                                menu_item = (LinearLayout) findViewById(R.id.bottom_nav_menu_5);
                                nav_item_title = (TextView) findViewById(R.id.nav_item_title_5);
                                nav_item_icon = (ImageView) findViewById(R.id.nav_item_icon_5);
                                nav_item = (RipplePulseLayout) findViewById(R.id.nav_item_5);
                                break;

                        }

                        // Only five slots exist in the layout, so rows from index 5 on are skipped
                        // and the views created above for them are discarded.
                        if (i < 5) {
                            HashMap<String, Object> row = bottomMenuList.get(i);
                            String menu_type = (String) row.get("type");
                            if (menu_type == null) {
                                menu_type = "";
                            }

                            menu_item.setVisibility(View.VISIBLE);

                            if (helper.isCustomFontsEnabled()) {
                                nav_item_title.setTypeface(helper.getCustomFont("400"));
                            }
                            nav_item_title.setText((String) bottomMenuList.get(i).get("label"));
                            nav_item_title.setTextColor(this.pvpColors.getParsingColorFromConfig("toolbarTextColor"));

                            // audio and record rows replace the title with an icon, while the
                            // default case loads the row's icon URL with Glide.
                            switch (menu_type) {

                                case "audio":
                                    nav_item_1.setRippleColor(this.pvpColors.getParsingColorFromConfig("primaryHighlightColor"));
                                    Glide.with(BambooGalleryActivity.this).load(R.drawable.ic_noun_play).apply(new RequestOptions().fitCenter()).into(nav_item_icon_1);
                                    nav_item_title.setVisibility(View.GONE);
                                    bottom_nav_menu_1.setOnClickListener(view -> togglePlayPauseRadio());
                                    break;
                                case "record":
                                    nav_item_2.setRippleColor(this.pvpColors.getParsingColorFromConfig("primaryHighlightColor"));
                                    Glide.with(BambooGalleryActivity.this).load(R.drawable.record_mic).apply(new RequestOptions().fitCenter()).into(nav_item_icon_2);
                                    nav_item_title.setVisibility(View.GONE);

                                    bottom_nav_menu_2.setOnClickListener(v -> {
                                        // Recording needs both RECORD_AUDIO and
                                        // WRITE_EXTERNAL_STORAGE. If either is missing, both are
                                        // requested and the answer continues in
                                        // onRequestPermissionsResult.
                                        if (ActivityCompat.checkSelfPermission(BambooGalleryActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(BambooGalleryActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                            if (!isRecording) {
                                                startRecording();
                                            } else {
                                                stopRecording();
                                            }
                                        } else {
                                            ActivityCompat.requestPermissions(BambooGalleryActivity.this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_AUDIO_RECORDING);
                                        }

                                    });
                                    break;
                                default:
                                    // Passes the row itself with position 99. Because the row is
                                    // non-null, getItemsByNavItemPosition uses it as the current
                                    // item instead of looking up index 99, then stores 99 as the
                                    // selected index.
                                    menu_item.setOnClickListener(view -> getItemsByNavItemPosition(99, row));
                                    Glide.with(BambooGalleryActivity.this).load((String) bottomMenuList.get(i).get("icon")).apply(new RequestOptions().fitCenter()).into(nav_item_icon);
                                    break;

                            }
                        }

                    }
                }

            }
        }
    }

    // Starting the radio first pauses any video playing in the player fragment.
    private void togglePlayPauseRadio() {
        if (!PlayingRadioFactory.getInstance().isRadioPlaying()) {
            if (playPageActivityFragment != null && playPageActivityFragment.isPlaying()) {
                playPageActivityFragment.player.pause();
            }
            startPlayRadio();
        } else {
            stopPlayRadio(false);
        }
    }

    // Recording and radio exclude each other: a playing radio is stopped before recording starts,
    // and onRadioReadyToPlay stops a recording. The record slot pulses and shows a pause icon
    // while the one-minute timer runs.
    private void startRecording() {
        if (PlayingRadioFactory.getInstance().isRadioPlaying()) {
            stopPlayRadio(false);
        }
        isRecording = true;
        nav_item_2.startRippleAnimation();

        Glide.with(getApplicationContext()).load(R.drawable.record_pause).apply(new RequestOptions().fitCenter()).into(nav_item_icon_2);
        recordAudioUtils.startRecording();
        countDownTimer.start();
    }

    // Resets the slot icon and animation and stops the recorder and the timer. The upload dialog
    // is offered only while the window has focus, as last reported to onWindowFocusChanged.
    private void stopRecording() {
        isRecording = false;
        nav_item_2.stopRippleAnimation();
        Glide.with(getApplicationContext()).load(R.drawable.record_mic).apply(new RequestOptions().fitCenter()).into(nav_item_icon_2);
        recordAudioUtils.stopRecording();
        countDownTimer.cancel();
        if (isFocused) {
            UploadRecordedAudioDialog_ dialog = new UploadRecordedAudioDialog_();
            dialog.show(getSupportFragmentManager(), "");
        }
    }

    // Request codes matched in onRequestPermissionsResult.
    private static final int REQUEST_CODE_AUDIO_RECORDING = 2342;
    private static final int REQUEST_CODE_LOCATION = 1;
    // True between startRecording and stopRecording; onPause, onStop and onDestroy check it and
    // stop a running recording.
    private boolean isRecording = false;

    // Starts the configured stream. The audio button is disabled until onRadioReadyToPlay or
    // onRadioError, so repeated taps cannot start it twice. Errors from a bad or missing URL are only printed.
    public void startPlayRadio() {
        // The stream URL is the value of the configured audio menu row; without such a row nothing
        // happens.
        HashMap<String, Object> row = helper.getAudioMenu();
        if (row != null) {
            try {
                String audioUrl = (String) row.get("value");
                PlayingRadioFactory.getInstance().setListener(this).init(audioUrl).play();
                bottom_nav_menu_1.setClickable(false);
                // The play button, pause icon and spinner are updated only while the bottom player
                // bar is shown.
                if (bottom_player_view.getVisibility() == View.VISIBLE) {
                    btn_play.setImageResource(R.drawable.ic_pause);
                    btn_play.setColorFilter(pvpColors.getParsingColorFromConfig("radioPrimaryColor"));
                    loading_indicator.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Called by the radio player once the stream is ready. It hides the spinner, stops any
    // recording, re-enables the audio slot and shows the pause icon with a pulsing ring. With
    // background playback allowed it updates the notification service, which only acts if that
    // service is already running.
    @Override
    public void onRadioReadyToPlay() {
        loading_indicator.setVisibility(View.GONE);

        if (isRecording) {
            stopRecording();
        }
        bottom_nav_menu_1.setClickable(true);
        nav_item_1.startRippleAnimation();
        Glide.with(getApplicationContext()).load(R.drawable.ic_noun_pause).apply(new RequestOptions().fitCenter()).into(nav_item_icon_1);
        HashMap<String, Object> row = helper.getAudioMenu();
        if (helper.isAllowBackgroundPlayback() && row != null) {
            updatePlaybackService((String) row.get("label"), true, true);
        }
    }

    // Re-enables the audio slot, resets the radio visuals and stops the playback notification
    // service.
    @Override
    public void onRadioError() {
        bottom_nav_menu_1.setClickable(true);
        stopPlayRadio(false);
        stopService(new Intent(this, PlaybackService.class));
    }

    // Resets the player bar and audio slot visuals, then stops the shared radio. hideBottomSheet
    // is passed through to the radio factory; showPlayPageFragment passes true, the other callers
    // false.
    public void stopPlayRadio(boolean hideBottomSheet) {
        loading_indicator.setVisibility(View.GONE);
        btn_play.setImageResource(R.drawable.ic_bottom_play);
        btn_play.setColorFilter(pvpColors.getParsingColorFromConfig("radioPrimaryColor"));
        nav_item_1.stopRippleAnimation();
        PlayingRadioFactory.getInstance().stop(hideBottomSheet);
    }
    // Window focus as last reported by onWindowFocusChanged; stopRecording reads it.
    private boolean isFocused;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        isFocused = hasFocus;
    }

    // Loads the configured background image when the helper returns a URL; a null URL leaves the
    // image view as laid out.
    public void setThemeOptions() {
        String backgroundImageUrl = helper.getBackgroundImage("");
        if (backgroundImageUrl != null) {
            Glide.with(this).load(backgroundImageUrl).into(this.main_parent_view_image_bg);
            this.main_parent_view_image_bg.setAdjustViewBounds(true);
            this.main_parent_view_image_bg.setVisibility(View.VISIBLE);
        }
    }

    // Action and extra names sent to PlaybackService. backgroundPlaybackReceiver's filter uses the
    // same literal strings.
    private static final String ACTION_PLAY = "ACTION_PLAY";
    private static final String ACTION_PAUSE = "ACTION_PAUSE";
    private static final String ACTION_STOP = "ACTION_STOP";
    private static final String EXTRA_NOTIFICATION_TITLE = "EXTRA_NOTIFICATION_TITLE";
    private static final String EXTRA_PLAYBACK_RADIO = "EXTRA_PLAYBACK_RADIO";

    // Starts the notification service in play state with the given title; reached from onPause
    // through startBackgroundService.
    private void startPlaybackService(String title, boolean isRadio) {
        Intent intent = new Intent(this, PlaybackService.class);
        intent.setAction(ACTION_PLAY);
        intent.putExtra(EXTRA_NOTIFICATION_TITLE, title);
        intent.putExtra(EXTRA_PLAYBACK_RADIO, isRadio);
        startService(intent);
    }

    // Sends a play or pause update only when PlaybackService is already running, so it never
    // starts the service itself. The title and the radio flag go along as extras.
    public void updatePlaybackService(String title, boolean isPlaying, boolean isRadio) {
        if (!ServiceUtils.isServiceRunning(this, PlaybackService.class)) {
            return;
        }
        Intent playOrPauseVideoIntent = new Intent(this, PlaybackService.class);
        playOrPauseVideoIntent.setAction(isPlaying ? ACTION_PLAY : ACTION_PAUSE);
        playOrPauseVideoIntent.putExtra(EXTRA_NOTIFICATION_TITLE, title);
        playOrPauseVideoIntent.putExtra(EXTRA_PLAYBACK_RADIO, isRadio);
        startService(playOrPauseVideoIntent);
    }

    // Receives the play, pause and stop broadcasts. A radio stop resets the radio. A video stop
    // toggles the player only if it is playing, since playOrPauseVideo flips the state.
    private BroadcastReceiver backgroundPlaybackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                boolean isRadio = intent.getBooleanExtra(EXTRA_PLAYBACK_RADIO, false);
                switch (action) {
                    case ACTION_PLAY:
                        handleNotificationClicks(isRadio, intent.getStringExtra(EXTRA_NOTIFICATION_TITLE), true);
                        break;
                    case ACTION_PAUSE:
                        handleNotificationClicks(isRadio, intent.getStringExtra(EXTRA_NOTIFICATION_TITLE), false);
                        break;
                    case ACTION_STOP:
                        if (isRadio) {
                            stopPlayRadio(false);
                        } else {
                            if (playPageActivityFragment != null && playPageActivityFragment.isPlaying()) {
                                playPageActivityFragment.playOrPauseVideo();
                            }
                        }
                        break;
                }
            }
        }
    };

    // pauseOrPlay:
    // true - play
    // false - pause
    private void handleNotificationClicks(boolean isRadio, String title, boolean pauseOrPlay) {
        // For video, both branches call playOrPauseVideo, a toggle, and then report the requested
        // state to the service. Nothing happens for video when no player fragment exists.
        if (pauseOrPlay) {
            if (isRadio) {
                startPlayRadio();
                updatePlaybackService(title, true, true);
            } else {
                if (playPageActivityFragment != null) {
                    playPageActivityFragment.playOrPauseVideo();
                    updatePlaybackService(title, true, false);
                }
            }
        } else {
            if (isRadio) {
                stopPlayRadio(false);
                updatePlaybackService(title, false, true);
            } else {
                if (playPageActivityFragment != null) {
                    playPageActivityFragment.playOrPauseVideo();
                    updatePlaybackService(title, false, false);
                }
            }
        }
    }

    // Unregisters both receivers, stops the notification service, ends any recording and radio,
    // and disables the orientation listener enabled in onCreate.
    @Override
    protected void onDestroy() {
        unregisterReceiver(loginReceiver);
        unregisterReceiver(backgroundPlaybackReceiver);
        stopService(new Intent(this, PlaybackService.class));
        if (isRecording) {
            stopRecording();
        }
        if (PlayingRadioFactory.getInstance().isRadioPlaying()) {
            stopPlayRadio(false);
        }
        orientationListener.disable();
        super.onDestroy();
    }

    // A recording is always ended here. If radio or video is playing and background playback is
    // allowed, the notification service is started, and onResume stops it again.
    @Override
    protected void onPause() {
        super.onPause();
        if (isRecording) stopRecording();
        startBackgroundService();
    }

    // Radio takes precedence: video is considered only when the radio is not playing. The radio
    // title is the audio row's label, and the video title is the entry name.
    private void startBackgroundService() {
        if (helper.isAllowBackgroundPlayback()) {
            if (PlayingRadioFactory.getInstance().isRadioPlaying()) {
                HashMap<String, Object> row = helper.getAudioMenu();
                if (row != null) {
                    startPlaybackService((String) row.get("label"), true);
                }
            } else {
                if (playPageActivityFragment != null && playPageActivityFragment.isPlaying()) {
                    startPlaybackService(playPageActivityFragment.getEntryName(), false);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isRecording) {
            stopRecording();
        }
    }

    // A location result reads the country whatever was granted. Recording starts only when the
    // result arrays are non-empty and equal in length, and every entry is granted. An empty
    // result, as for a cancelled request, does nothing.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_LOCATION:
                updateCurrentCountry();
                break;
            case REQUEST_CODE_AUDIO_RECORDING:
                if (grantResults.length > 0 && permissions.length == grantResults.length) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                    }
                    startRecording();
                }
                break;

        }
    }

    // Stores the GPS country code only when the helper finds one; a null leaves the stored value
    // in place.
    void updateCurrentCountry() {

        String currentCountry = locationHelper.getCurrentCountryCode(this);
        if (currentCountry != null) {
            sharedPreferences.currentCountryGps().put(currentCountry);
        }
    }

    // Fills the drawer header from the login state. A logged-in user gets a circle-cropped avatar,
    // either the profile picture URL or the launcher icon, plus their full name. Otherwise the app
    // logo shows. Image loading errors are ignored, and the adapter is refreshed at the end so the
    // drawer list is redrawn.
    void setLoggedIn() {
        if (tokenModel.isLoggedIn()) {
            PvpUser currentUser = helper.getCurrentUser();
            try {
                if (currentUser.info.profilePictureUrl != null && currentUser.info.profilePictureUrl.length() > 0) {
                    Glide.with(this).load(currentUser.info.profilePictureUrl).apply(new RequestOptions().transform(new CircleTransform(this))).into(this.main_activity_drawer_user_image);

                } else {
                    Glide.with(this).load(R.mipmap.ic_launcher).apply(new RequestOptions().transform(new CircleTransform(this))).into(this.main_activity_drawer_user_image);
                }
            } catch (Exception ignored) {
            }
            main_activity_drawer_user_name.setText(currentUser.getFullName());
            this.main_activity_drawer_user_view.setVisibility(View.VISIBLE);
            this.main_activity_drawer_image.setVisibility(View.INVISIBLE);

        } else {
            this.main_activity_drawer_user_view.setVisibility(View.INVISIBLE);
            this.main_activity_drawer_image.setVisibility(View.VISIBLE);
        }
        this.categoryTreeListAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    // Colours the toolbar and the drawer search separator and shows the toolbar on phones. It
    // wires the drawer search box when menu search is enabled, installs main_toolbar as the
    // support action bar with a tinted back arrow, and builds the drawer toggle.
    void setupToolBar() {
        this.main_toolbar.setBackgroundColor(this.pvpColors.getParsingColorFromConfig("toolbarBackgroundColor"));
        this.main_activity_drawer_search_separator.setBackgroundColor(this.pvpColors.getParsingColorFromConfig("menuSeparatorColor"));
        if (!helper.isTvScreen()) {
            this.main_toolbar.setVisibility(View.VISIBLE);
            this.main_activity_drawer_search_container.setVisibility(View.GONE);
            if (this.helper.showToolbarTitle())
                this.setActionbarTitle(categoryTreeListAdapter.getItemTitle(selectedCategoryIndex));
        } else {
            this.main_activity_drawer_search_text.setBackground(uiUtils.getSelectableItemDrawable());
        }

        if (this.helper.isMenuSearchEnabled()) {
            this.main_activity_drawer_search_container.setVisibility(View.VISIBLE);
            this.main_activity_drawer_search_text.setHint(this.localizationHelper.localizedString(getString(R.string.search)));
            this.main_activity_drawer_search_text.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
                // The Enter key or IME Done starts a search; returning false lets the default
                // editor action handling continue.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    onSearchClick();
                }
                return false;
            });
        } else {
            this.main_activity_drawer_search_container.setVisibility(View.GONE);
        }

        // A missing support action bar makes requireNonNull throw; that and any drawable failure
        // are swallowed, and the drawer toggle is still set up.
        try {
            setSupportActionBar(this.main_toolbar);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_black_24dp);
            if (drawable != null) {
                drawable.setColorFilter(this.pvpColors.getParsingColorFromConfig("toolbarTextColor"), PorterDuff.Mode.SRC_ATOP);
            }
            Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(drawable);

        } catch (Exception ignored) {

        }

        setupDrawer();
    }

    // When the drawer opens, focus goes to the search box or the first list row for D-pad use, and
    // the login header is refreshed. On open and on close the toolbar title is reset to the
    // selected drawer item, unless updateTitle was cleared.
    private void setupDrawer() {
        drawerToggle = new ActionBarDrawerToggle(
                this,
                this.main_activity_drawer_layout,
                this.main_toolbar,
                R.string.blank_string,
                R.string.blank_string) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (helper.isMenuSearchEnabled()) {
                    main_activity_drawer_search_container.requestFocus();
                } else {
                    main_activity_drawer_listview.setSelection(0);
                    main_activity_drawer_listview.requestFocus();
                }
                if (!helper.isTvScreen()) {
                    if (updateTitle) {
                        if (helper.showToolbarTitle())
                            setActionbarTitle(categoryTreeListAdapter.getItemTitle(selectedCategoryIndex));
                    }
                }
                setLoggedIn();
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                main_activity_drawer_search_container.clearFocus();
                if (!helper.isTvScreen()) {
                    if (updateTitle) {
                        if (helper.showToolbarTitle())
                            setActionbarTitle(categoryTreeListAdapter.getItemTitle(selectedCategoryIndex));

                    }
                }
            }
        };
        // The hamburger glyph uses the toolbar text colour, bars 12 px thick and 1.3 times the
        // default bar length.
        DrawerArrowDrawable drawable = new DrawerArrowDrawable(this);
        drawable.setColor(pvpColors.getParsingColorFromConfig("toolbarTextColor"));
        drawable.setBarThickness(12.0f);
        drawable.setBarLength((float) (drawable.getBarLength() * 1.3));
        drawerToggle.setDrawerArrowDrawable(drawable);

        this.main_activity_drawer_layout.setDrawerListener(drawerToggle);
        setupCustomMenuIcon();
    }

    // A drawable named ic_custom_menu replaces the animated hamburger, and its click acts as back
    // while a player is visible in vod_fragment, otherwise toggling the drawer. Without that
    // drawable the standard indicator is kept and the navigation click calls onBackPressed.
    // syncState aligns the icon with the drawer's current state.
    public void setupCustomMenuIcon() {
        int customHamburgerIcon = getResources().getIdentifier("ic_custom_menu", "drawable", getApplication().getPackageName());
        if (customHamburgerIcon != 0) {
            drawerToggle.setDrawerIndicatorEnabled(false);
            drawerToggle.setHomeAsUpIndicator(customHamburgerIcon);
            drawerToggle.setToolbarNavigationClickListener(v -> {
                if (vod_fragment.getVisibility() == View.VISIBLE) {
                    if (playPageActivityFragment != null && playPageActivityFragment.isVisible()) {
                        onBackPressed();
                        return;
                    }
                }
                if (main_activity_drawer_layout.isDrawerOpen(GravityCompat.START)) {
                    main_activity_drawer_layout.closeDrawer(GravityCompat.START);
                } else {
                    main_activity_drawer_layout.openDrawer(GravityCompat.START);
                }
            });
        } else {
            drawerToggle.setDrawerIndicatorEnabled(true);
            drawerToggle.setToolbarNavigationClickListener(v -> onBackPressed());
        }
        drawerToggle.syncState();
    }

    // Sets the localized title on the action bar. For a non-empty title with toolbar titles
    // enabled, it shows the raw title in main_toolbar_title and may push it onto navigationStack.
    // With no flag or true the title is pushed, with false it is not, which onBackPressed uses
    // when restoring a title. Example: setActionbarTitle("News") pushes News, and
    // setActionbarTitle("News", false) does not.
    public void setActionbarTitle(String title, Boolean... shouldEnableBack) {
        String localizedTitle = this.localizationHelper.localizedString(title);
        Objects.requireNonNull(getSupportActionBar()).setTitle(localizedTitle);
        if ((title != null && title.length() != 0) && this.helper.showToolbarTitle()) {
            if (shouldEnableBack.length == 0) {
                navigationStack.add(title);
            } else if (shouldEnableBack.length > 0 && shouldEnableBack[0])
                navigationStack.add(title);
            this.main_toolbar_title.setText(title);
            this.main_toolbar_title.setTextColor(this.pvpColors.getParsingColorFromConfig("toolbarTextColor"));
            this.main_toolbar_title.setVisibility(View.VISIBLE);
            // With the toolbar search action enabled, 55 px of end padding is reserved on the
            // title. If the first call fails, it is retried with the plain bottom padding.
            if (helper.isSearchEnabled()) {
                if (main_toolbar_title != null) {
                    try {
                        main_toolbar_title.setPaddingRelative(main_toolbar_title.getPaddingStart(), main_toolbar_title.getPaddingTop(), 55, main_toolbar_title.getTotalPaddingBottom());
                    } catch (Exception e) {
                        try {
                            main_toolbar_title.setPaddingRelative(main_toolbar_title.getPaddingStart(), main_toolbar_title.getPaddingTop(), 55, main_toolbar_title.getPaddingBottom());
                        } catch (Exception ignored) {

                        }
                    }

                }


            }


        } else {
            this.main_toolbar_title.setVisibility(View.GONE);
            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            int titleWidth = helper.isSearchEnabled() ? 270 : 160;
            int relativePadding = (helper.convertPixelsToDp(screenWidth) - titleWidth) / 2;
        }

        // Re-runs menu preparation so that the options menu, once created, reflects the new title
        // state.
        if (this.optionsMenu != null) {
            this.onPrepareOptionsMenu(this.optionsMenu);
        }

    }

    public void hideOrShowActionBar(boolean hide) {
        if (hide) {
            Objects.requireNonNull(getSupportActionBar()).hide();
        } else {
            Objects.requireNonNull(getSupportActionBar()).show();
        }
    }

    // Every setTitle call also goes through setActionbarTitle with no flag, so a non-empty title
    // is pushed onto navigationStack.
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        setActionbarTitle(title.toString());

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

    }

    private Menu optionsMenu;

    // Keeps the menu for setActionbarTitle. It shows the cast button with a tinted icon when
    // casting is allowed, and the search action when search is enabled. searchView stays null when
    // search is disabled, and hideAndCloseSearch checks for that.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.optionsMenu = menu;
        MenuItem castItem = menu.findItem(R.id.toolbar_action_cast);
        if (helper.isAllowCast()) {
            castItem.setVisible(true);
            MediaRouteButton mediaRouteButton = (MediaRouteButton) castItem.getActionView();
            Drawable icon = getMediaRouteButtonIcon();
            if (icon != null) {
                icon.setTint(pvpColors.getParsingColorFromConfig("playPagePrimaryTextColor"));
                mediaRouteButton.setRemoteIndicatorDrawable(icon);
            }
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteButton);
        } else {
            castItem.setVisible(false);
        }
        MenuItem item = menu.findItem(R.id.toolbar_action_search);
        if (helper.isSearchEnabled()) {
            item.setVisible(true);
            searchView = (SearchView) item.getActionView();
            if (searchView != null) {
                try {
                    this.setupSearchView();
                } catch (java.lang.Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            item.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    // Reads the default remote-route drawable from the MediaRouter theme so it can be tinted; the
    // TypedArray is recycled in finally even if reading fails. May return null.
    private Drawable getMediaRouteButtonIcon() {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, androidx.mediarouter.R.style.Theme_MediaRouter);
        TypedArray typedArray = contextThemeWrapper.obtainStyledAttributes(null, androidx.mediarouter.R.styleable.MediaRouteButton, androidx.mediarouter.R.attr.mediaRouteButtonStyle, 0);
        try {
            return typedArray.getDrawable(androidx.mediarouter.R.styleable.MediaRouteButton_externalRouteEnabledDrawable);
        } finally {
            typedArray.recycle();
        }
    }


    // Wires the toolbar search: opening it shows the search fragment once, text changes are
    // debounced, and closing it calls hideSearch. The icons and the text take the toolbar text
    // colour.
    private void setupSearchView() throws java.lang.Exception {
        this.searchView.setQueryHint(getResources().getString(R.string.search));
        this.searchView.setOnSearchClickListener(arg0 -> {
            // user clicked on search button
            if (!isShowingSearch) {
                showSearch(true);
            }
        });

        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Returning false leaves submit to SearchView's default handling; queries are sent
                // only from text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Debounce: every change cancels the pending 500 ms timer and starts a new one.
                // When it finishes, the text is stored and any queued search is replaced by one
                // posted 300 ms later. Typing abc quickly therefore sends one search for abc about
                // 800 ms after the last key.
                if (keyboardQueryTimer != null) {
                    keyboardQueryTimer.cancel();
                }
                keyboardQueryTimer = new CountDownTimer(500, 100) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        searchFieldText = newText;
                        searchHandler.removeCallbacks(searchRunnable);
                        searchRunnable = () -> {
                            BambooGalleryActivity.this.searchEntries();

                        };
                        searchHandler.postDelayed(searchRunnable, 300);
                    }
                };
                keyboardQueryTimer.start();
                return false;
            }
        });

        // Focus on the query field opens the soft keyboard for it.
        this.searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                showInputMethod(view.findFocus());
            }
        });

        this.searchView.setOnCloseListener(() -> {
            hideSearch();
            return false;
        });

        int textColor = this.pvpColors.getParsingColorFromConfig("toolbarTextColor");
        ImageView searchIcon = (ImageView) this.searchView.findViewById(androidx.appcompat.R.id.search_button);
        searchIcon.setImageTintList(ColorStateList.valueOf(textColor));

        ImageView closeButton = (ImageView) this.searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        ColorStateList closeTextTint = ColorStateList.valueOf(textColor);
        closeButton.setImageTintList(closeTextTint);
        EditText searchText = (EditText) this.searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        if (helper.isCustomFontsEnabled()) {
            searchText.setTypeface(helper.getCustomFont("400"));
        }
        searchText.setTextColor(textColor);
    }

    // Asks for confirmation. On yes, the token is cleared and the event logged; an app with
    // loginRequired set then goes to the login screen and closes the task, while others reload the
    // first drawer item. No does nothing.
    public void logout() {
        this.logoutDialog = new AlertDialog.Builder(this).setTitle(this.localizationHelper.localizedString(getString(R.string.gallery_logout_dialog))).setMessage(this.localizationHelper.localizedString(getString(R.string.gallery_logout_dialog_text))).setCancelable(true).setPositiveButton(this.localizationHelper.localizedString(getString(R.string.gallery_logout_dialog_yes_btn)), (dialog, which) -> {
            tokenModel.logout();
            setFirebaseEvent("logout", "logout", "logout", "logout");
            if (helper.getConfig().mobile.containsKey("loginRequired") && (Boolean) helper.getConfig().mobile.get("loginRequired")) {
                goToLogin(false);
            } else {
                getItemsByNavItemPosition(0, null);
                toggleSpinner(false);
            }
        }).setNegativeButton(this.localizationHelper.localizedString(getString(R.string.gallery_logout_dialog_no_btn)), (dialog, which) -> {

        });
        this.logoutDialog.show();
    }

    // Clears temporary helper data, then on TV removes a fragment from the visible play panel.
    // That is the gallery entry fragment when it shows and skip is not allowed, otherwise the play
    // page fragment. The auth screen then opens in login mode. With skip allowed it starts for
    // result with request code 2 and this activity stays; otherwise the task is finished.
    public void goToLogin(boolean shouldShowSkip) {
        this.helper.clearTempData();
        if (helper.isTvScreen() && play_page_fragment.getVisibility() == View.VISIBLE) {
            if (isShowingGalleryEntryFragment && galleryEntryFragment != null && !shouldShowSkip) {
                isShowingGalleryEntryFragment = false;
                removeFragment(this.galleryEntryFragment);
            } else {
                if (playPageFragment != null) {
                    removeFragment(this.playPageFragment);
                }
            }
        }

        intent = new Intent(this, BambooPaidSubscriptionActivity_.class);
        intent.putExtra("AUTH_VIEW_TYPE_EXTRA", AuthViewType.LOGIN.toInt());
        if (shouldShowSkip) {
            intent.putExtra("AUTH_VIEW_SKIP_ALLOWED", 1);
            intent.setAction("loginModal");
            startActivityForResult(intent, 2);
        } else {
            startActivity(intent);
            finishAffinity();
        }
    }

    void setupListViews() {
        if (helper.isTvScreen()) {
            this.main_activity_drawer_listview.setSelector(uiUtils.getSelectableItemDrawable());
            this.main_activity_drawer_listview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (categoryTreeListAdapter.getNavItem(position).get("type").equals("copyright")) {
                        main_activity_drawer_listview.setClickable(false);
                    } else {
                        main_activity_drawer_listview.setClickable(true);
                        main_activity_drawer_listview.setSelector(uiUtils.getSelectableItemDrawable());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        this.main_activity_drawer_listview.setAdapter(this.categoryTreeListAdapter);
        this.main_activity_drawer_listview.setOnItemClickListener((parent, view, position, id) -> {
            if (helper.isTvScreen()) {
                tvExitCounter = 0;
            }
            main_activity_drawer_layout.closeDrawer(GravityCompat.START);
            if (!"login".equals(categoryTreeListAdapter.getNavItem(position).get("type"))) {
                categoryTreeListAdapter.selectedPosition = position;
                categoryTreeListAdapter.notifyDataSetChanged();
            }
            getItemsByNavItemPosition(position, null);
        });
    }

    // UI
    private BambooPlayPageActivity playPageActivityFragment;
    // Play panel fragments used on TV; initTvTheme creates one of them, and
    // isShowingGalleryEntryFragment tells which.
    private BambooGalleryEntryFragment galleryEntryFragment;
    private BambooPlayPageFragment playPageFragment;
    private BambooPopupFragment popupFragment;
    public SearchView searchView;
    // Search debounce state used by setupSearchView: the pending timer, the handler and runnable
    // for the delayed query, and the last settled query text.
    private CountDownTimer keyboardQueryTimer;
    private Handler searchHandler = new Handler();
    private Runnable searchRunnable;
    private String searchFieldText = "";
    private boolean isShowingSearch = false;
    private boolean isShowingSettings = false;
    private boolean isShowingSingleNodeFragment = false;
    private boolean isShowingGalleryEntryFragment = false;
    private boolean isShowingBottomNavigationMenu = false;
    // Sensor angle recorded by toggleFullscreen. The orientation listener ignores readings equal
    // to it, and -1 means no lock. It starts at 0, so upright readings are ignored until another
    // right angle is seen.
    private int orientationWhileToggleFullScreen = 0;
    // Link handed to the share buttons, set by openBottomNavigationMenu.
    private String sharingLink = null;
    private boolean usedDeepLink = false;
    private Uri deepLinkUri = null;
    // Entry and category path pending from a deep link. entryRequestSuccess(PvpEntry) sets them,
    // and navigateToEntryFromDeepLink consumes and clears them.
    private PvpEntry entryToOpenByDeepLink = null;
    private List<String> categoriesToOpen = new ArrayList<>();
    private BambooVodFragment vodFragment;
    private BambooPaidRequiredFragment paidRequiredFragment;
    private BambooSettingsFragment settingsFragment;
    private BambooSingleNodeFragment singleNodeFragment;
    private BambooWebviewFragment webviewFragment;
    private BambooNodeFragment nodeFragment;
    // Toolbar titles pushed by setActionbarTitle; the phone back path drops the top one and shows
    // the one below it.
    private List<String> navigationStack;
    // Counts back presses on the first TV drawer item with an empty back stack: the first press
    // opens the drawer and counts, and the second shows the leave-app dialog.
    private int tvExitCounter = 0;
    // selectedCategoryIndex is the drawer position shown now and pressedCategoryIndex the one last
    // chosen. getItemsByNavItemPosition sets both, loadingPageForCurrentNavItem copies pressed to
    // selected, and a TV back press reloads the pressed one when they differ.
    private int selectedCategoryIndex = 0;
    private int pressedCategoryIndex = 0;
    BambooCategoryTreeListAdapter categoryTreeListAdapter;
    // Cleared by nav items that show no list, namely URLs, logout, login and settings, and by the
    // drawer search, so drawer callbacks leave the title alone. It is set back to true at each
    // navigation.
    private boolean updateTitle = true;

    // Stops the pull indicator at once and reloads the selected item, which then shows the normal
    // spinner instead.
    @Override
    public void onRefresh() {
        toggleRefreshControl(false);
        this.refreshItems();
    }

    // A negative index means no drawer item is selected, so nothing is reloaded.
    void refreshItems() {
        if (this.selectedCategoryIndex >= 0) {
            this.getItemsByNavItemPosition(this.selectedCategoryIndex, null);
        }
    }

    // Central navigation. It picks the nav item (the given map, else the drawer item at position,
    // else drawer item 0 when that one is empty) and tears down settings, single node and
    // drill-down state. It then maps the item's type to a case and starts the matching request or
    // screen. Afterwards it logs analytics, locks phones to portrait, records the position and
    // refreshes the selection marks. Request results arrive later in the model callbacks.
    void getItemsByNavItemPosition(int position, HashMap<String, Object> homeCategory) {

        this.updateTitle = true;

        if (this.swipe_refresh_layout != null) {
            this.swipe_refresh_layout.setEnabled(true);
            // If the refresh indicator is already spinning, the central spinner is not shown as
            // well.
            if (!this.swipe_refresh_layout.isRefreshing()) {
                toggleSpinner(true);
            }
        }
        if (homeCategory == null) {
            uiUtils.currentNavItem = this.categoryTreeListAdapter.getNavItem(position);
        } else {
            uiUtils.currentNavItem = homeCategory;
        }

        // An empty or missing item makes the code below read the first drawer item instead.
        if ((uiUtils.currentNavItem == null) || (uiUtils.currentNavItem.size() == 0)) {
            uiUtils.currentNavItem = this.categoryTreeListAdapter.getNavItem(0);
        }

        removeFragment(this.settingsFragment);
        isShowingSettings = false;
        closeSingleNodeFragment();
        isShowingSingleNodeFragment = false;
        isShowingBottomNavigationMenu = false;

        String navItemValue = "", navItemLabel = null;
        String navItemType = (String) uiUtils.currentNavItem.get("type");
        // The container stays hidden until new content is placed; the show* methods and several
        // cases make it visible again.
        vod_fragment.setVisibility(View.INVISIBLE);

        // Pops one back-stack entry per drill-down level, so the new item starts from the root of
        // the category tree.
        while (categoryTreeViewLevel > 0) {
            getSupportFragmentManager().popBackStack();
            categoryTreeViewLevel--;
        }

        // Updating the bottom navigation menu UI
        updateBottomNavMenuView();

        // Re-applies the radio player bar when enabled, since showSettingsFragment hides it.
        initBottomPlayerView();

        if (navItemType != null) {
            int navItemTypeCase;
            // Maps the type string to a case number; any unknown type becomes -1, and the default
            // case loads a category tree by value.
            switch (navItemType) {
                case "channels":
                    navItemTypeCase = 0;
                    break;
                case "channelsEpg":
                    navItemTypeCase = 1;
                    break;
                case "gallery":
                    navItemTypeCase = 2;
                    break;
                case "live":
                    navItemTypeCase = 3;
                    break;
                case "nodeCategory":
                    navItemTypeCase = 4;
                    break;
                case "offline":
                    navItemTypeCase = 5;
                    break;
                case "safariUrl":
                    navItemTypeCase = 6;
                    break;
                case "webview":
                    navItemTypeCase = 7;
                    break;
                case "mailto":
                    navItemTypeCase = 8;
                    break;
                case "appLink":
                    navItemTypeCase = 9;
                    break;
                case "logout":
                    navItemTypeCase = 10;
                    break;
                case "login":
                    navItemTypeCase = 11;
                    break;
                case "settings":
                    navItemTypeCase = 12;
                    break;
                case "category":
                    navItemTypeCase = 13;
                    break;
                case "two_columns":
                    navItemTypeCase = 14;
                    break;
                case "one_column":
                    navItemTypeCase = 15;
                    break;
                case "horizontal_cards":
                    navItemTypeCase = 16;
                    break;
                case "vertical_cards":
                    navItemTypeCase = 17;
                    break;
                case "userPurchases":
                    navItemTypeCase = 18;
                    break;
                case "userHistory":
                    navItemTypeCase = 19;
                    break;
                case "copyright":
                    navItemTypeCase = 20;
                    break;
                case "video_list":
                    navItemTypeCase = 21;
                    break;
                case "flutter":
                    navItemTypeCase = 22;
                    break;
                default:
                    navItemTypeCase = -1;
                    break;
            }

            switch (navItemTypeCase) {
                case 0:
                    hideAndCloseSearch();
                    // An optional sort map is serialized to JSON for the channel request; without
                    // it the sort argument stays the empty string.
                    if (uiUtils.currentNavItem.get("sort") != null) {
                        LinkedHashMap<String, String> sortModel = (LinkedHashMap<String, String>) uiUtils.currentNavItem.get("sort");
                        navItemValue = new JSONObject(sortModel).toString();
                    }
                    getChannels(navItemValue, null);
                    break;
                case 1:
                    hideAndCloseSearch();
                    if (uiUtils.currentNavItem.get("sort") != null) {
                        LinkedHashMap<String, String> sortModel = (LinkedHashMap<String, String>) uiUtils.currentNavItem.get("sort");
                        navItemValue = new JSONObject(sortModel).toString();
                    }
                    // EPG channels are fetched ten per page over the window computed by
                    // defineEpgTimeWindow.
                    getChannelsEpg(navItemValue, "{\"pageSize\":10}");
                    break;
                case 2:
                    // showGallery returns the category id it fetched, or the empty string when the
                    // entries come from an endpoint or a value-less item.
                    navItemValue = this.showGallery("");
                    showPlayFragment(true);
                    break;
                case 3:
                    hideAndCloseSearch();
                    // Live items must carry a filter key; its string form is passed to
                    // getLiveEntries.
                    navItemValue = uiUtils.currentNavItem.get("filter").toString();
                    getLiveEntries(navItemValue);
                    break;
                case 4:
                    // A missing value is passed on as null to the node feed request.
                    if (uiUtils.currentNavItem.get("value") != null) {
                        navItemValue = uiUtils.currentNavItem.get("value").toString();
                    } else {
                        navItemValue = null;
                    }
                    getNodeFeed(navItemValue);
                    break;
                case 5:
                    hideAndCloseSearch();
                    currentNavItemTypeNullOrOfflineCase();
                    break;
                case 6:
                    updateTitle = false;
                    navItemValue = (String) uiUtils.currentNavItem.get("value");
                    openUrl(navItemValue);
                    break;
                case 7:
                    navItemValue = (String) uiUtils.currentNavItem.get("value");
                    // Links to a store app-details page open outside the app instead of in the
                    // webview.
                    if (isPlayStoreUrl(navItemValue)) {
                        openGooglePlay(navItemValue);
                    } else {
                        showWebview(navItemValue, true);
                    }
                    break;
                case 8:
                    navItemValue = (String) uiUtils.currentNavItem.get("value");
                    // Mail and login items leave this screen, so the container is shown again and
                    // the spinner is stopped right away.
                    this.vod_fragment.setVisibility(View.VISIBLE);
                    this.toggleSpinner(false);
                    openMailto(navItemValue);
                    break;
                case 9:
                    // openApp returns false when the target app cannot be opened; only then is a
                    // toast shown and the spinner stopped.
                    if (!helper.openApp((String) uiUtils.currentNavItem.get("value"))) {
                        Toast.makeText(BambooGalleryActivity.this, getString(R.string.gallery_app_not_installed_toast), Toast.LENGTH_SHORT).show();
                        this.toggleSpinner(false);
                    }
                    break;
                case 10:
                    updateTitle = false;
                    logout();
                    break;
                case 11:
                    updateTitle = false;
                    this.vod_fragment.setVisibility(View.VISIBLE);
                    this.toggleSpinner(false);
                    goToLogin(true);
                    break;
                case 12:
                    updateTitle = false;
                    hideAndCloseSearch();
                    showSettingsFragment();
                    showPlayFragment(false);
                    break;
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                    hideAndCloseSearch();
                    // With a value, one category is fetched by id together with a copy of its
                    // filter; without one, the whole tree is fetched. The copy keeps the nav
                    // item's own filter map out of the model's hands.
                    if ((uiUtils.currentNavItem.get("value") != null) && !(uiUtils.currentNavItem.get("value").equals(""))) {
                        if (this.galleryEntryFragment != null) {
                            this.galleryEntryFragment.showHidePreview(View.GONE);
                        }
                        HashMap<String, Object> filter = new HashMap<>();
                        if (this.uiUtils.currentNavItem.containsKey("filter") && (uiUtils.currentNavItem.get("filter") != null)) {
                            filter = new HashMap<>((HashMap<String, Object>) this.uiUtils.currentNavItem.get("filter"));
                        }

                        categoryModel.getCategory((String) uiUtils.currentNavItem.get("value"), this, this.uiUtils.currentNavItem.get("entryFilter"), filter);
                    } else {
                        getCategoryTree((String) uiUtils.currentNavItem.get("value"), this.uiUtils.currentNavItem.get("filter"), this.uiUtils.currentNavItem.get("entryFilter"));
                    }
                    navItemValue = (String) uiUtils.currentNavItem.get("value");
                    showPlayFragment(true);
                    break;
                case 18:
                    userPurchaseModel.getUserPurchasesTree("entries", this);
                    break;
                case 19:
                    // History needs a login; otherwise an alert shows and the first drawer item
                    // loads instead.
                    if (tokenModel.isLoggedIn())
                        fetchUserHistory();
                    else {
                        showUserHistoryLockedAlert();
                        getItemsByNavItemPosition(0, null);
                    }
                    showPlayFragment(true);
                    break;
                case 20:
                    break;
                case 21:
                    // video_list fetches one category; categoryRequestSuccess then reaches
                    // getCategoryEntries through loadingPageForCurrentNavItem.
                    categoryModel.getCategory((String) uiUtils.currentNavItem.get("value"), this, this.uiUtils.currentNavItem.get("entryFilter"));
                    break;
                case 22:
                    // The item's value is the Flutter route to open, e.g. "/games_scores".
                    navItemValue = (String) uiUtils.currentNavItem.get("value");
                    // The Flutter view replaces whatever is in vod_fragment without a back-stack
                    // entry.
                    this.vod_fragment.setVisibility(View.VISIBLE);
                    getSupportFragmentManager().beginTransaction().replace(R.id.vod_fragment, BambooFlutterViewFragment.getInstance(navItemValue)).commit();
                    this.toggleSpinner(false);
                    break;
                default:
                    hideAndCloseSearch();
                    getCategoryTree((String) uiUtils.currentNavItem.get("value"), this.uiUtils.currentNavItem.get("filter"), this.uiUtils.currentNavItem.get("entryFilter"));
                    break;
            }
        } else {
            currentNavItemTypeNullOrOfflineCase();
        }

        // Analytics label: the value when it is non-empty, else the item's label. A category item
        // with value Movies and label Films sends Movies. Logout, whose value stays empty, sends
        // its label.
        if (navItemValue != null && !navItemValue.equals("")) {
            navItemLabel = navItemValue;
        } else if (uiUtils.currentNavItem.get("label") != null) {
            navItemLabel = uiUtils.currentNavItem.get("label").toString();
        }
        setFirebaseEvent("select_content", navItemType, navItemValue, navItemLabel);

        // Every type except channelsEpg locks phones to portrait; a null type skips this.
        if (navItemType != null && !navItemType.equals("channelsEpg")) {
            if (!helper.isTvScreen()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // Login items keep the previous selection, so the drawer highlight does not move to them.
        if (!Objects.equals(navItemType, "login")) {
            {
                this.selectedCategoryIndex = position;
                this.pressedCategoryIndex = position;
            }
        }
        updateCategoryTitleSelection();
        updateSideMenuSelection();
    }

    // Shows the spinner and requests the history tree; the answer arrives in
    // userHistoryTreeSuccess or userHistoryTreeFail.
    public void fetchUserHistory() {
        toggleSpinner(true);
        userHistoryModel.getUserHistoryTree("entries", this);
    }


    void updateSideMenuSelection() {
        if (this.categoryTreeListAdapter != null) {
            this.categoryTreeListAdapter.selectedPosition = this.selectedCategoryIndex;
            this.categoryTreeListAdapter.notifyDataSetChanged();
        }
    }

    // Used for offline items and for nav items with no type. It hides both loaders, disables
    // pull-to-refresh and the search view, and pushes the offline list onto the back stack in
    // vod_fragment.
    void currentNavItemTypeNullOrOfflineCase() {
        this.main_activity_progress_view.setVisibility(View.GONE);
        this.custom_progress_view.setVisibility(View.GONE);
        this.swipe_refresh_layout.setEnabled(false);
        this.vod_fragment.setVisibility(View.VISIBLE);
        if (searchView != null)
            this.searchView.setVisibility(View.GONE);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        BambooOfflineListFragment_ offlineListFragment = new BambooOfflineListFragment_();
        fragmentTransaction.replace(R.id.vod_fragment, offlineListFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    // A gallery item with a value is fetched as one category, and that id is returned. Otherwise
    // the entries come from the item's endpoint or entry filter, and the passed value is returned
    // unchanged.
    private String showGallery(String navItemValue) {
        hideAndCloseSearch();
        if (this.uiUtils.currentNavItem.get("value") != null && !(uiUtils.currentNavItem.get("value").equals(""))) {
            navItemValue = (String) this.uiUtils.currentNavItem.get("value");
            categoryModel.getCategory(navItemValue, this, this.uiUtils.currentNavItem.get("entryFilter"));
        } else {
            getGalleryFromNavItem(this.uiUtils.currentNavItem);
        }
        return navItemValue;
    }

    // A plain substring test on the store's app-details page prefix; any other link counts as a
    // normal web page.
    boolean isPlayStoreUrl(String url) {
        return url.contains("https://play.google.com/store/apps/details?id");
    }

    void openGooglePlay(String googlePlayUrl) {
        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googlePlayUrl));
        this.startActivity(playStoreIntent);
    }

    // Click on the drawer search area. It stops drawer callbacks from resetting the title and
    // closes the drawer. On TV it also shows the toolbar, expands the search view and focuses it.
    void main_activity_drawer_search_container() {
        this.updateTitle = false;
        if (this.main_activity_drawer_layout.isDrawerOpen(GravityCompat.START))
            this.main_activity_drawer_layout.closeDrawer(GravityCompat.START);

        if (helper.isTvScreen()) {
            this.main_toolbar.setVisibility(View.VISIBLE);
            if (searchView.isIconified())
                searchView.setIconified(false);
            focusSearchView();
        }
    }

    // Unless login is required, shows the configured first-time popup when hasVisitedApp reports
    // no earlier visit. TV uses its own dialog style, and any error while reading the config is
    // ignored.
    void handleFirstLaunchIfNeeded() {
        if (!(this.helper.getConfig().mobile.containsKey("loginRequired") && (boolean) this.helper.getConfig().mobile.get("loginRequired"))) {
            if (!this.helper.hasVisitedApp()) {
                try {
                    HashMap<String, Object> node = (HashMap<String, Object>) this.helper.getConfig().mobile.get("firstTimePage");
                    if (node != null) {
                        this.popupFragment = new BambooPopupFragment_();
                        this.popupFragment.setStyle(DialogFragment.STYLE_NO_FRAME, helper.isTvScreen() ? R.style.AccountDialogStyle : R.style.NoPaddingDialog);
                        this.popupFragment.navItem = (HashMap) node;
                        this.popupFragment.show(getSupportFragmentManager(), "BambooPopupFragment");
                    }
                } catch (Exception ignored) {

                }
            }
        }
    }

    // Opens a mail composer addressed to the recipient; without a mail app, the
    // ActivityNotFoundException is ignored and nothing happens.
    public void openMailto(String recipient) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:" + recipient));
        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    // Replaces vod_fragment with a webview of url, optionally on the back stack, and registers
    // this activity as its scroll listener for pull-to-refresh. commit throws once the activity
    // state is saved, so the state-loss commit is tried then.
    public void showWebview(String url, boolean addToBackStack) {
        this.vod_fragment.setVisibility(View.VISIBLE);
        this.webviewFragment = BambooWebviewFragment.newInstance(url);
        this.webviewFragment.onScrollListener = this;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.vod_fragment, this.webviewFragment);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        try {
            fragmentTransaction.commit();
        } catch (Exception e) {
            try {
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception ignored) {
            }
        }
        this.vod_fragment.requestFocus();
        this.toggleSpinner(false);
        this.toggleRefreshControl(false);

    }

    // Settings uses its own container. vod_fragment is hidden, the bottom menu, player bar and
    // bottom padding are removed, and the settings fragment fills settings_fragment. onBackPressed
    // and showSearch check isShowingSettings to undo this.
    public void showSettingsFragment() {
        setFirebaseEvent("select_content", "settings", "settings", "settings");
        this.toggleSpinner(false);
        this.isShowingSettings = true;
        this.vod_fragment.setVisibility(View.INVISIBLE);
        bottom_nav_menu_ll.setVisibility(View.GONE);
        bottom_player_view.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) main_linear_layout.getLayoutParams();
        main_linear_layout.setPadding(0, 0, 0, 0);
        this.swipe_refresh_layout.setEnabled(false);
        this.settingsFragment = new BambooSettingsFragment_();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        this.settings_fragment.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = this.settings_fragment.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.settings_fragment.setLayoutParams(layoutParams);
        fragmentTransaction.replace(R.id.settings_fragment, this.settingsFragment);

        try {
            fragmentTransaction.commit();
        } catch (Exception e) {
            try {
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception ignored) {

            }
        }
        this.settings_fragment.requestFocus();
    }

    // Passes the helper's mobile EPG flag along with the channel request; the answer arrives in
    // channelRequestSuccess.
    void getChannels(String sort, String filter) {
        toggleSpinner(true);
        boolean isEpg = helper.isEnableChannelMobileEpg();
        channelModel.getChannels(this, isEpg, sort, filter);
    }

    // Computes the EPG window first, then requests paged channels for it; results arrive in
    // channelEpgRequestSuccess.
    void getChannelsEpg(String sort, String paging) {
        toggleSpinner(true);
        defineEpgTimeWindow();
        this.channelModel.getChannelsEpg(this, sort, paging, this.uiUtils.epgStart, this.uiUtils.epgEnd);
    }

    private void defineEpgTimeWindow() {
        // Code to capture the right time window to show EPG
        long now = System.currentTimeMillis() / 1000L;
        // Looks back 12 hours with catch-up, otherwise 2 hours, and rounds that start up to the
        // next whole hour in local time. The end lies fromEdge plus 3 hours after the rounded
        // start. Example without catch-up at 10:25: past is 8:25, 35 minutes raise it to 9:00, and
        // end is 9:00 + 2 h + 3 h = 14:00. A start already on the hour is kept.
        long fromEdge;
        Boolean catchupEnabled = helper.getCatchUpEnabled();
        if (catchupEnabled) {
            fromEdge = 12 * 3600;
        } else {
            fromEdge = 2 * 3600;
        }
        long past = now - fromEdge;

        Date date = new Date(past * 1000L);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int minutes = calendar.get(Calendar.MINUTE);
        int remainingMinutes = 60 - minutes;
        if (minutes > 0) {
            past += remainingMinutes * 60;
        }
        long end = past + fromEdge + 3 * 3600;
        this.uiUtils.epgStart = past;
        this.uiUtils.epgEnd = end;
    }

    // With an endpoint, page 1 of that endpoint is fetched with the item's filter. Otherwise the
    // category named by value is fetched, using entryFilter instead of filter when present. Both
    // paths copy the map before passing it on.
    void getGalleryFromNavItem(HashMap<String, Object> navItem) {
        String endpoint = (String) navItem.get("endpoint");
        HashMap<String, String> filter = null;
        if (navItem.get("filter") != null) {
            filter = new HashMap<String, String>((HashMap<String, String>) navItem.get("filter"));
        }
        if (endpoint != null) {
            entryModel.getEntries(endpoint, 1, filter, this);
        } else {
            if (navItem.containsKey("entryFilter") && (navItem.get("entryFilter") != null)) {
                filter = new HashMap<String, String>((HashMap<String, String>) navItem.get("entryFilter"));
            }
            this.getCategoryEntries((String) navItem.get("value"), filter);
        }

    }

    // Page 0 of the category's entries; results arrive in entryRequestSuccess(List).
    public void getCategoryEntries(String categoryId, HashMap<String, String> filter) {
        this.toggleSpinner(true);
        entryModel.getEntriesByCategory(categoryId, 0, filter, this);
    }

    // Requests page 0 of live entries; results arrive in liveEntryRequestSuccess.
    void getLiveEntries(String categoryId) {
        this.toggleSpinner(true);
        liveEntryModel.getLiveEntries(0, this);
    }


    // Runs from the debounced search runnable and does nothing once the search screen is closed.
    void searchEntries() {
        if (this.isShowingSearch) {
            searchEntries(this.searchFieldText);
        }
    }

    // A null searchText falls back to the stored field text. Queries go out only while search is
    // shown and the stored text has at least three characters. A shorter one, such as ab, is
    // answered locally with an empty list through entryRequestSuccess, which empties the results.
    void searchEntries(String searchText) {
        if (searchText == null) {
            searchText = this.searchFieldText;
        }
        if (this.isShowingSearch) {
            if (this.searchFieldText.length() < 3) {
                this.entryRequestSuccess(new ArrayList<>());
            } else {
                setSearchFirebaseEvent(searchText);
                this.toggleSpinner(true);
                this.entryModel.getEntries(1, searchText, this);
            }
        }
    }

    private void setSearchFirebaseEvent(String searchText) {
        Bundle bundle = new Bundle();
        bundle.putString("user_udid", sharedPreferences.userDeviceId().get());
        bundle.putString("userId", (helper.getCurrentUser() != null) ? helper.getCurrentUser().id : null);
        bundle.putString("search_term", searchText);
        mFirebaseAnalytics.logEvent("search", bundle);
    }

    // FLAG_FULLSCREEN hides the status bar for the whole window.
    void hideStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // On TV, hides the play panel and gives vod_fragment the full screen height; phones are left
    // as they are.
    void updateLayout() {
        if (play_page_fragment != null) {
            if (helper.isTvScreen()) {
                ViewGroup.LayoutParams params = vod_fragment.getLayoutParams();
                play_page_fragment.setVisibility(View.GONE);
                params.height = originalVodFragmentHeight;
                params.height = (int) (helper.getScreenDimensions("height") * 1.0);
                vod_fragment.setLayoutParams(params);
            }
        }

    }

    // Hides the TV preview while the tree loads; categoryRequestSuccess(ArrayList) shows the
    // result.
    public void getCategoryTree(String categoryName, Object filter, Object entryFilter) {
        this.toggleSpinner(true);
        if (galleryEntryFragment != null) {
            galleryEntryFragment.showHidePreview(View.GONE);
        }
        categoryModel.getCategoryTree(categoryName, this, filter, entryFilter);
    }

    // Any failure to open the URL, such as no app handling it, is printed and reported with a
    // toast.
    public void openUrl(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.gallery_cannot_open_url_toast), Toast.LENGTH_SHORT).show();
        }
    }

    // Acts only while a single node is marked as shown. It stops that node's player and destroys
    // its content view, nulling it so a second call skips it, then restores the drawer logo.
    public void closeSingleNodeFragment() {
        if (this.isShowingSingleNodeFragment) {
            try {
                if (singleNodeFragment.bamboo_player != null) {
                    singleNodeFragment.bamboo_player.stop();
                }
                if (singleNodeFragment.main_content != null) {
                    singleNodeFragment.main_content.destroy();
                    singleNodeFragment.main_content = null;

                }
            } catch (Exception ignored) {
            }
            setDefaultAppLogo();
        }
    }

    // Back in the foreground, the playback notification service started by onPause is stopped.
    @Override
    protected void onResume() {
        super.onResume();
        stopService(new Intent(this, PlaybackService.class));
    }


    // Back order: close a single node, then leave settings or close search, and closing search
    // consumes the press. Next an open drawer is closed; otherwise the TV or phone rules below
    // apply. Exceptions are swallowed, so none leaves this method.
    @Override
    public void onBackPressed() {
        try {
            if (usedDeepLink) {
                usedDeepLink = false;
            }
            int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
            this.closeSingleNodeFragment();
            if (this.isShowingSettings) {
                settings_fragment.setVisibility(View.GONE);
                vod_fragment.setVisibility(View.VISIBLE);

                // Updating the bottom navigation menu UI when back press
                updateBottomNavMenuView();
                initBottomPlayerView();

                removeFragment(settingsFragment);
                if (this.helper.showToolbarTitle()) {
                    setActionbarTitle(categoryTreeListAdapter.getItemTitle(selectedCategoryIndex));
                }
            } else if (this.isShowingSearch) {
                this.hideAndCloseSearch();
                return;
            }
            if (this.main_activity_drawer_layout.isDrawerOpen(GravityCompat.START)) {
                this.main_activity_drawer_layout.closeDrawers();
            } else {
                // TV with an empty back stack: on the first drawer item, the first press counts
                // and opens the drawer and the second asks to leave the app. On other items the
                // drawer opens.
                if (this.helper.isTvScreen()) {
                    if (backStackCount < 1) {
                        if (this.categoryTreeListAdapter.selectedPosition == 0) {
                            if (tvExitCounter >= 1) {
                                showLeaveAppDialog();
                                return;
                            }
                            tvExitCounter++;

                        }
                        this.main_activity_drawer_layout.openDrawer(GravityCompat.START);

                    } else {
                        // TV with a back stack: a visible player brings back the play panel and
                        // pops. Otherwise settings or a single node reloads the selected item, a
                        // drill-down level is counted down, or a pressed item that differs from
                        // the selected one is reloaded, else the drawer opens. The default back
                        // then runs.
                        if (playPageActivityFragment != null && playPageActivityFragment.isVisible()) {
                            showPlayFragment(true);
                            super.onBackPressed();
                            return;
                        }
                        if (this.isShowingSingleNodeFragment || this.isShowingSettings) {
                            this.isShowingSingleNodeFragment = false;
                            this.isShowingSettings = false;
                            this.getItemsByNavItemPosition(this.selectedCategoryIndex, null);
                        } else {
                            if (categoryTreeViewLevel > 0) {
                                categoryTreeViewLevel--;
                            } else {
                                if (selectedCategoryIndex != pressedCategoryIndex) {
                                    this.getItemsByNavItemPosition(this.pressedCategoryIndex, null);
                                } else {
                                    this.main_activity_drawer_layout.openDrawer(GravityCompat.START);
                                }
                            }
                        }
                        super.onBackPressed();
                    }
                } else {
                    // Phone with an empty back stack: any item but the first returns to the first,
                    // and on the first the leave-app dialog shows.
                    if (backStackCount == 0) {
                        if (this.selectedCategoryIndex != 0) {
                            this.categoryTreeListAdapter.selectedPosition = 0;
                            this.categoryTreeListAdapter.notifyDataSetChanged();
                            this.getItemsByNavItemPosition(0, null);
                        } else {
                            showLeaveAppDialog();
                        }
                    } else {
                        // Phone with a back stack: the top title is dropped and the previous one
                        // is shown without pushing it again. The single-node mark is cleared when
                        // the fragment in vod_fragment is a node list, and portrait is restored
                        // when it is the player. Then the fragment is popped.
                        if (navigationStack.size() > 0) {
                            navigationStack.remove(navigationStack.size() - 1);
                        }

                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.vod_fragment);

                        if (isShowingSingleNodeFragment && fragment instanceof BambooNodeFragment) {
                            isShowingSingleNodeFragment = false;
                        }

                        if (fragment instanceof BambooPlayPageActivity)
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                        if (navigationStack.size() > 0) {
                            setActionbarTitle(navigationStack.get(navigationStack.size() - 1), false);
                        } else {
                            setActionbarTitle("", false);
                        }


                        super.onBackPressed();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    // Yes shows a wait dialog and logs the session status; only when that callback returns is the
    // task finished and the process ended with System.exit(0). No resets the TV exit counter.
    private void showLeaveAppDialog() {
        new AlertDialog.Builder(BambooGalleryActivity.this).setTitle(this.localizationHelper.localizedString(getString(R.string.gallery_leave_app_dialog))).setMessage(this.localizationHelper.localizedString(getString(R.string.gallery_leave_app_dialog_text))).setCancelable(true).setPositiveButton(this.localizationHelper.localizedString(getString(R.string.gallery_leave_app_dialog_yes_btn)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                progressDialog.setMessage(localizationHelper.localizedString(getString(R.string.please_wait_text)));
                progressDialog.show();
                tokenModel.logSessionStatus(new PvpSessionLogCallback() {
                    @Override
                    public void OnSessionLogged(Boolean status) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        finishAffinity();
                        System.exit(0);
                    }
                });

            }
        }).setNegativeButton(this.localizationHelper.localizedString(getString(R.string.gallery_leave_app_dialog_no_btn)), (dialog, which) -> {
            if (helper.isTvScreen()) {
                this.tvExitCounter = 0;
            }

        }).show();
    }

    // Answer to a single-category request. It sets the localized title (label_ plus the language
    // code when present, else label) and shows the TV preview. It stores the category, then either
    // verifies its package purchase or loads the page for the current item. Purchase results
    // arrive in categoryPurchaseSuccess or categoryPurchaseFail.
    @Override
    public void categoryRequestSuccess(PvpCategory category) {
        if (this.helper.showToolbarTitle()) {
            String title = (String) this.uiUtils.currentNavItem.get("label");
            try {
                String titleKey = "label_" + localizationHelper.getLanguage();
                if (uiUtils.currentNavItem.containsKey(titleKey)) {
                    title = (String) this.uiUtils.currentNavItem.get(titleKey);
                }
            } catch (java.lang.Exception ignored) {

            }
            this.setActionbarTitle(title);
        }

        if (galleryEntryFragment != null) {
            galleryEntryFragment.showHidePreview(View.VISIBLE);
        }
        this.pvpCategory = category;
        if (categoryPackageRequired(category)) {
            this.categoryModel.verifyPurchaseForCategoryId(category.id, this);
        } else {
            this.loadingPageForCurrentNavItem();
        }


    }

    @Override
    public void categoryPurchaseSuccess() {
        this.loadingPageForCurrentNavItem();
    }

    // Replaces the content with the paid-required screen for the stored pvpCategory, on the back
    // stack.
    @Override
    public void categoryPurchaseFail() {
        this.toggleRefreshControl(false);
        this.toggleSpinner(false);
        runOnUiThread(() -> this.vod_fragment.setVisibility(View.VISIBLE));
        this.paidRequiredFragment = BambooPaidRequiredFragment_.newInstance(pvpCategory);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.vod_fragment, this.paidRequiredFragment);
        fragmentTransaction.addToBackStack(null);
        try {
            fragmentTransaction.commit();
        } catch (Exception e) {
            try {
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception ignored) {

            }
        }
    }

    // When TV purchase is disabled, only a dialog shows: the configured paid message, or the
    // localized locked text when none is set, followed by the website label. Otherwise the
    // subscription screen opens for result with request code 3. The OK button takes focus for
    // D-pad use.
    public void loadPaidSubscriptionActivity() {
        Intent intent;
        try {
            if (!helper.isTvPurchaseEnabled()) {
                String paidRequiredMessage = helper.getPaidRequiredMessage();
                String websiteLabel = helper.getWebsiteText();
                String errorMessage;
                if (paidRequiredMessage == null || paidRequiredMessage.length() == 0) {
                    String lockedPurchaseMessage = getString(R.string.tv_purchase_locked);
                    errorMessage = localizationHelper.localizedString(lockedPurchaseMessage) + " " + websiteLabel;
                } else {
                    errorMessage = paidRequiredMessage + " " + websiteLabel;
                }
                new AlertDialog.Builder(BambooGalleryActivity.this).setTitle(this.localizationHelper.localizedString(getString(R.string.premium_content))).setMessage(errorMessage).setPositiveButton(localizationHelper.localizedString(getString(R.string.ok)), (dialog, which) -> {
                }).setCancelable(false).show().getButton(AlertDialog.BUTTON_POSITIVE).requestFocus();
                return;
            }
            intent = new Intent(this, BambooPaidSubscriptionActivity_.class);
            intent.putExtra("AUTH_VIEW_TYPE_EXTRA", AuthViewType.SUBSCRIPTION.toInt());
            startActivityForResult(intent, 3);
        } catch (Exception ignored) {

        }

    }

    // Builds a popup from plain fields through the helper and shows it without a frame.
    void showPopupFragment(String title, String description, String image, String url) {
        this.popupFragment = new BambooPopupFragment_();
        this.popupFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.NoPaddingDialog);
        this.popupFragment.navItem = helper.buildPopupFragmentItem(title, description, image, url);
        this.popupFragment.show(getSupportFragmentManager(), "BambooPopupFragment");
    }

    // The subscription was confirmed, so the entry opens exactly as it does without a check.
    @Override
    public void categorySubscriptionSuccess(PvpCategory category, Object object) {
        this.loadingEntry(category, object);
    }

    // Unlike categoryPurchaseFail, shows the paid-required screen for the category the model
    // returned.
    @Override
    public void categorySubscriptionFail(PvpCategory category) {
        this.toggleRefreshControl(false);
        this.toggleSpinner(false);
        this.paidRequiredFragment = BambooPaidRequiredFragment_.newInstance(category);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.vod_fragment, this.paidRequiredFragment);
        fragmentTransaction.addToBackStack(null);
        try {
            fragmentTransaction.commit();
        } catch (Exception e) {
            try {
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception ignored) {

            }
        }
    }

    // Category from the last single-category request; read by categoryPurchaseFail, by
    // verifyCategorySubscription's fallback and by the short showVodFragment overload.
    private PvpCategory pvpCategory;
    // Shared UI state: the current nav item, the currently playing item, the category items and
    // name, the channels and the EPG window are kept here.
    BambooUiUtils uiUtils;

    // Second step after a category passed its package check. It copies the pressed position to the
    // selected one and loads the item's content by type. video_list expects a filter map, since
    // the map is copied; other types do nothing here.
    public void loadingPageForCurrentNavItem() {
        this.selectedCategoryIndex = this.pressedCategoryIndex;
        switch ((String) this.uiUtils.currentNavItem.get("type")) {
            case "gallery":
                this.getGalleryFromNavItem(this.uiUtils.currentNavItem);
                break;
            case "category":
            case "two_columns":
            case "one_column":
            case "horizontal_cards":
            case "vertical_cards":
                this.getCategoryTree((String) this.uiUtils.currentNavItem.get("value"), uiUtils.currentNavItem.get("filter"), uiUtils.currentNavItem.get("entryFilter"));
                break;
            case "video_list":
                HashMap<String, String> filter = new HashMap<>((HashMap<String, String>) this.uiUtils.currentNavItem.get("filter"));
                getCategoryEntries((String) this.uiUtils.currentNavItem.get("value"), filter);
                break;
        }
    }

    // True only when the category's info has a non-null, non-empty packages list; a null category
    // or info gives false.
    public boolean categoryPackageRequired(PvpCategory category) {
        boolean packageRequired = false;
        if ((category != null) && (category.info != null) && (category.info.containsKey("packages")) && (category.info.get("packages") != null)) {
            ArrayList<String> packages = (ArrayList<String>) category.info.get("packages");
            if (packages.size() > 0) {
                packageRequired = true;
            }
        }
        return packageRequired;
    }

    // Answer to a tree request: stores the tree, drops empty categories, shows it with the item's
    // layout and title, then continues any pending deep link walk.
    @Override
    public void categoryRequestSuccess(ArrayList<PvpCategory> categoryTree) {
        this.toggleRefreshControl(false);
        this.toggleSpinner(false);
        // categoryArrayList is the same list object that cleanupEmptyCategories edits in place, so
        // it loses the empty categories too; verifyCategorySubscription searches it.
        this.categoryArrayList = categoryTree;
        categoryTree = this.cleanupEmptyCategories(categoryTree);
        this.showEntriesByCategory(categoryTree, false);
        if (this.helper.showToolbarTitle()) {
            String title = (String) this.uiUtils.currentNavItem.get("label");
            String titleKey = "label_" + localizationHelper.getLanguage();
            if (this.uiUtils.currentNavItem.containsKey(titleKey)) {
                title = (String) this.uiUtils.currentNavItem.get(titleKey);
            }
            this.setActionbarTitle(title);
        }
        navigateToEntryFromDeepLink(categoryTree);
    }

    // Used to open deep link entries after opening categories
    private void navigateToEntryFromDeepLink(List<PvpCategory> categoryTree) {
        // Walks the remaining path names one level at a time. A category with children is shown
        // and becomes the tree for the next name; a leaf shows its gallery and opens the entry.
        // Each step adds a back-stack entry and raises categoryTreeViewLevel, and names not found
        // are skipped. Example: with B and C left, B's children are shown, then C's entries and
        // the entry itself.
        if (entryToOpenByDeepLink != null) {
            for (String categoryName : categoriesToOpen) {
                for (PvpCategory c : categoryTree) {
                    if (categoryName.equals(c.name)) {
                        if (c.children != null && c.children.size() > 0) {
                            categoryTree = c.children;
                            showEntriesByCategory(c.children, true);
                            categoryTreeViewLevel++;
                        } else {
                            showGallery(c, new ArrayList<>(c.entries), true);
                            categoryTreeViewLevel++;
                            loadingEntry(c, entryToOpenByDeepLink);
                        }
                        break;
                    }
                }
            }
            // Cleared afterwards so later tree loads do not repeat the walk.
            entryToOpenByDeepLink = null;
            categoriesToOpen.clear();
        }
    }

    @Override
    public void categoryRequestFail() {
        this.toggleRefreshControl(false);
    }

    // Removes, in place, categories whose entries list exists and is empty, while categories with
    // null entries stay. A null tree becomes a new empty list. Example: A with 3 entries, B with 0
    // and C with null entries become A and C.
    public ArrayList<PvpCategory> cleanupEmptyCategories(ArrayList<PvpCategory> categoryTree) {
        if (categoryTree == null) {
            categoryTree = new ArrayList<>();
        } else {
            for (Iterator<PvpCategory> iterator = categoryTree.iterator(); iterator.hasNext(); ) {
                PvpCategory category = iterator.next();
                if ((category.entries != null) && (category.entries.size() == 0)) {
                    iterator.remove();
                }
            }
        }
        return categoryTree;
    }

    // This and the update* methods below pass the TV selection to whichever play panel fragment is
    // active. Category selections hide the channel schedule list, while channels and live entries
    // show it.
    public void updateSelectedPvpCategory(PvpCategory pvpCategory) {
        if (isShowingGalleryEntryFragment) {
            if (galleryEntryFragment != null) {
                this.galleryEntryFragment.setPvpCategory(pvpCategory);
                this.galleryEntryFragment.setVisibilityChannelScheduleRecyclerView(false);
            }
        } else {
            if (this.playPageFragment != null) {
                this.playPageFragment.setPvpCategory(pvpCategory);
                this.playPageFragment.setVisibilityChannelScheduleRecyclerView(false);
            }
        }
    }

    public void updateSelectedEntry(PvpEntry entry) {
        if (isShowingGalleryEntryFragment) {
            if (galleryEntryFragment != null) {
                this.galleryEntryFragment.setEntry(entry);
            }
        } else {
            if (this.playPageFragment != null) {
                this.playPageFragment.setEntry(entry);
                this.playPageFragment.setVisibilityChannelScheduleRecyclerView(false);
            }
        }
    }

    public void updateCategoryTitleSelection() {
        if (isShowingGalleryEntryFragment) {
            if (galleryEntryFragment != null) {
                galleryEntryFragment.setCategoryHeaderSelection();
            }
        } else {
            if (this.playPageFragment != null) {
                this.playPageFragment.setCategoryHeaderSelection();
            }
        }
    }

    // A null channel is ignored, and exceptions from the fragments are swallowed.
    public void updateSelectedChannel(PvpChannel channel) {
        if (channel == null) {
            return;
        }
        try {
            if (isShowingGalleryEntryFragment) {
                if (galleryEntryFragment != null) {
                    galleryEntryFragment.setChannel(channel);
                    galleryEntryFragment.setVisibilityChannelScheduleRecyclerView(true);
                }
            } else {
                if (playPageFragment != null) {
                    playPageFragment.setChannel(channel);
                    playPageFragment.setVisibilityChannelScheduleRecyclerView(true);
                }
            }
        } catch (Exception ignored) {

        }
    }

    public void updateSelectedLiveEntry(PvpLiveEntry entry) {
        if (isShowingGalleryEntryFragment) {
            if (this.galleryEntryFragment != null) {
                this.galleryEntryFragment.setLiveEntry(entry);
                this.galleryEntryFragment.setVisibilityChannelScheduleRecyclerView(true);
            }
        } else {
            if (this.playPageFragment != null) {
                this.playPageFragment.setLiveEntry(entry);
                this.playPageFragment.setVisibilityChannelScheduleRecyclerView(true);
            }
        }
    }


    public void removeFragment() {
        this.removeFragment(this.vodFragment);
    }


    // Null is ignored. commit throws IllegalStateException once the activity state is saved, so
    // the state-loss commit is tried then.
    public void removeFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(fragment);
            try {
                fragmentTransaction.commit();
            } catch (Exception e) {
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    public boolean isSliderExpanded() {
        BambooVodFragment fragment = this.vodFragment;
        return (fragment != null) && fragment.isSliderExpanded();
    }

    public void showVodFragment(ArrayList<?> contents, BambooVodFragment.ViewType type, boolean addToBackStack) {
        this.showVodFragment(this.pvpCategory, contents, type, addToBackStack, null);
    }

    // Creates a new vod fragment for the contents and view type, with or without a category, and
    // swaps it into vod_fragment. When imageRoot is given, the old fragment fades out and
    // imageRoot is shared under the name transition, with DetailsTransition both ways. A visible
    // player fragment's view is hidden before the swap.
    public void showVodFragment(PvpCategory category, ArrayList<?> contents, BambooVodFragment.ViewType type, boolean addToBackStack, View imageRoot) {
        if (imageRoot != null) {
            BambooVodFragment vodFragment = this.vodFragment;
            if (vodFragment != null) {
                vodFragment.setExitTransition(new Fade());
            }
        }

        if (category == null) {
            this.vodFragment = BambooVodFragment_.newInstance(contents, type, this.uiUtils.currentNavItem);
        } else {
            this.vodFragment = BambooVodFragment_.newInstance(category, contents, type, this.uiUtils.currentNavItem);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (playPageActivityFragment != null && playPageActivityFragment.isVisible() && playPageActivityFragment.getView() != null) {
            playPageActivityFragment.getView().setVisibility(View.GONE);
        }

        fragmentTransaction.replace(R.id.vod_fragment, this.vodFragment);

        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        if (imageRoot != null) {
            fragmentTransaction.addSharedElement(imageRoot, "transition");
            this.vodFragment.setSharedElementEnterTransition(new DetailsTransition());
            this.vodFragment.setEnterTransition(new Fade());
            this.vodFragment.setSharedElementReturnTransition(new DetailsTransition());
        }

        try {
            fragmentTransaction.commit();
        } catch (Exception e) {
            try {
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception ignored) {

            }
        }
        // commit only schedules the transaction, so the listener set here is in place before the
        // new fragment runs.
        this.vod_fragment.requestFocus();
        this.vodFragment.onScrollListener = this;
        this.vod_fragment.setVisibility(View.VISIBLE);
        this.toggleSpinner(false);
    }


    // Enables pull-to-refresh only while the content is scrolled to the top
    private boolean swipeCheckIsLocked = false;

    // The first scroll event of a gesture decides pull-to-refresh: it is enabled only at scrollY 0
    // with a selected item. The lock keeps that decision for the rest of the drag and is released
    // once the state is no longer dragging. Example: a drag starting at scrollY 120 keeps refresh
    // disabled until the drag ends.
    @Override
    public void onScroll(int scrollY, int scrollState) {
        if (!this.swipeCheckIsLocked) {
            this.swipeCheckIsLocked = true;
            this.swipe_refresh_layout.setEnabled((scrollY == 0) && (this.selectedCategoryIndex >= 0));
        }
        if (scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
            this.swipeCheckIsLocked = false;
        }
    }

    @Override
    public void onScrollStateChanged(int scrollState) {
        if (scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
            this.swipeCheckIsLocked = false;
        }
    }

    // two_columns and one_column keep their own layouts, and every other type, history and
    // purchases included, uses the category layout. The current item must have a type.
    public void showEntriesByCategory(ArrayList<PvpCategory> categoryTree, boolean addToBackStack) {
        String navItemType = (String) this.uiUtils.currentNavItem.get("type");
        if (navItemType.equals("two_columns")) {
            this.showVodFragment(categoryTree, BambooVodFragment.ViewType.TWO_COLUMNS, addToBackStack);
        } else if (navItemType.equals("one_column")) {
            this.showVodFragment(categoryTree, BambooVodFragment.ViewType.ONE_COLUMN, addToBackStack);
        } else {
            this.showVodFragment(categoryTree, BambooVodFragment.ViewType.CATEGORY, addToBackStack);
        }
    }

    public void showEntriesByCategoryByViewType(ArrayList<PvpCategory> categoryTree, boolean addToBackStack, BambooVodFragment.ViewType type) {
        this.showVodFragment(categoryTree, type, addToBackStack);
    }

    public void showChannels(ArrayList<PvpChannel> categoryTree, boolean addToBackStack) {
        this.showVodFragment(categoryTree, BambooVodFragment.ViewType.CHANNEL, addToBackStack);
    }

    // Records the chosen item, the category's entries and its localized name in uiUtils, then
    // opens the player on the back stack. Types are compared by exact class, so anything not
    // exactly PvpChannel or PvpLiveEntry is cast to PvpEntry.
    public void loadingEntry(PvpCategory category, Object object) {
        if (object.getClass() == PvpChannel.class) {
            PvpChannel channel = (PvpChannel) object;
            uiUtils.setCurrentlyPlayingChannel(channel);
            this.uiUtils.currentCategoryItems = category.entries;
            this.uiUtils.currentCategoryName = category.getCategoryName(this.localizationHelper.getLanguage());
        } else if (object.getClass() == PvpLiveEntry.class) {
            PvpLiveEntry entry = (PvpLiveEntry) object;
            uiUtils.setCurrentlyPlayingLiveEntry(entry);
            this.uiUtils.currentCategoryItems = category.entries;
            this.uiUtils.currentCategoryName = category.getCategoryName(this.localizationHelper.getLanguage());
        } else {
            PvpEntry entry = (PvpEntry) object;
            uiUtils.setCurrentlyPlayingEntry(entry);
            this.uiUtils.currentCategoryItems = category.entries;
            this.uiUtils.currentCategoryName = category.getCategoryName(this.localizationHelper.getLanguage());
        }
        this.showPlayPageFragment(true);
    }

    // Subscription categories are checked by the model first, and the result arrives in
    // categorySubscriptionSuccess or categorySubscriptionFail; other categories open directly.
    public void verifyCategorySubscription(PvpCategory category, Object object) {
        if ((category.info != null) && (category.info.containsKey("monetizationType")) && (category.info.get("monetizationType").equals("subscription"))) {
            this.categoryModel.verifySubscriptionForCategoryId(category, object, this);
        } else {
            this.loadingEntry(category, object);
        }
    }

    // Logged-in managers and users with the bypass flag skip purchase checks; a logged-out user
    // never does.
    public boolean userBypassPurchase() {
        boolean bypass = false;
        if (this.tokenModel.isLoggedIn()) {
            PvpUser user = helper.getCurrentUser();
            if (user.hasRole(PvpUser.userRole.managerRole) || user.bypassPurchaseRestriction()) {
                bypass = true;
            }
        }
        return bypass;
    }

    // Logged out always gives false. Logged in, a bypass user gives true; otherwise the result is
    // true as soon as any package id equals the objectId of any stored purchase. Example: packages
    // gold and silver with a stored purchase for silver give true.
    public boolean verifyUserPurchasePackage(ArrayList<String> packages) {
        boolean purchased = false;
        if (tokenModel.isLoggedIn()) {
            purchased = userBypassPurchase();
            List<PvpPurchase> purchases = PvpPurchase.getListFromString(sharedPreferences.userPurchases().get());
            if (!purchased && (purchases != null)) {
                for (String objectId : packages) {
                    for (PvpPurchase purchase : purchases) {
                        if (objectId.equals(purchase.objectId)) {
                            purchased = true;
                            break;
                        }
                    }

                    if (purchased) {
                        break;
                    }
                }
            }
        }
        return purchased;
    }

    // Finds the tapped entry's category by comparing the entry's categories string with each
    // fullName in categoryArrayList, which must already be loaded. A match that needs a
    // subscription is checked by the model. Otherwise the entry opens with the stored pvpCategory.
    public void verifyCategorySubscription(BambooVodFragment.ViewType viewType, Object object) {
        String categoryPathToFind;
        if (viewType == BambooVodFragment.ViewType.LIVE) {
            PvpLiveEntry entry = (PvpLiveEntry) object;
            categoryPathToFind = entry.categories;
        } else {
            PvpEntry entry = (PvpEntry) object;
            categoryPathToFind = entry.categories;
        }
        PvpCategory tappedCategory = null;
        for (PvpCategory category : categoryArrayList) {
            if (category.fullName.equals(categoryPathToFind)) {
                tappedCategory = category;
                break;
            }
        }
        if ((tappedCategory != null) && (tappedCategory.info != null) && (tappedCategory.info.containsKey("monetizationType")) && (tappedCategory.info.get("monetizationType").equals("subscription"))) {
            this.categoryModel.verifySubscriptionForCategoryId(tappedCategory, object, this);
        } else {
            this.loadingEntry(this.pvpCategory, object);
        }
    }

    public void showGallery(PvpCategory category, ArrayList<PvpEntry> galleryEntries, boolean addToBackStack) {
        this.showVodFragment(category, galleryEntries, BambooVodFragment.ViewType.GALLERY, addToBackStack, null);
    }

    public void showListGallery(PvpCategory category, ArrayList<PvpEntry> galleryEntries, boolean addToBackStack, View imageRoot) {
        this.showVodFragment(category, galleryEntries, BambooVodFragment.ViewType.LIST, addToBackStack, imageRoot);
    }

    public void showLiveGallery(ArrayList<PvpLiveEntry> liveEntries, boolean addToBackStack) {
        this.showVodFragment(liveEntries, BambooVodFragment.ViewType.LIVE, addToBackStack);
    }

    // Leaves settings the same way a back press does, resets the TV exit counter and shows an
    // empty search list, which entryRequestSuccess later fills.
    public void showSearch(boolean addToBackStack) {
        if (this.isShowingSettings) {
            settings_fragment.setVisibility(View.GONE);
            vod_fragment.setVisibility(View.VISIBLE);


            // Updating the bottom navigation menu UI
            updateBottomNavMenuView();
            initBottomPlayerView();

            removeFragment(this.settingsFragment);
            if (this.helper.showToolbarTitle()) {
                setActionbarTitle(categoryTreeListAdapter.getItemTitle(selectedCategoryIndex));
            }
        }
        tvExitCounter = 0;
        this.showVodFragment(null, BambooVodFragment.ViewType.SEARCH, addToBackStack);
        this.isShowingSearch = true;
        focusSearchView();
    }

    void focusSearchView() {
        this.searchView.requestFocus();
    }

    // Acts only while search is shown. It clears the query and the stored text, pops the back
    // stack immediately and drops focus; on TV the toolbar hides again.
    public void hideSearch() {
        if (this.isShowingSearch) {
            this.isShowingSearch = false;
            if (this.searchView.getQuery().length() > 0) {
                this.searchView.setQuery("", false);
                this.searchFieldText = "";
            }
            getSupportFragmentManager().popBackStackImmediate();
            this.searchView.clearFocus();

            if (helper.isTvScreen()) {
                main_toolbar.setVisibility(View.INVISIBLE);
            }

        }
    }

    // Needs the toolbar search view, so it does nothing before the options menu is built with
    // search enabled. It also hides the TV play panel and collapses the search field.
    public void hideAndCloseSearch() {
        if (searchView != null) {
            this.hideSearch();
            showPlayFragment(false);
            if (!searchView.isIconified())
                searchView.setIconified(true);
        }
    }

    // Puts a new play page fragment into the TV play panel.
    private void initPlayFragment() {
        this.playPageFragment = BambooPlayPageFragment_.newInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.play_page_fragment, this.playPageFragment);
        try {
            fragmentTransaction.commit();
        } catch (Exception e) {
            fragmentTransaction.commitAllowingStateLoss();
        }
        int gradientColor = ContextCompat.getColor(this, R.color.transparent);
        int[] leftColors = {gradientColor, this.pvpColors.getParsingColorFromConfig("backgroundColor")};
        GradientDrawable verticalLeft = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, leftColors);


        int[] rightColors = {this.pvpColors.getParsingColorFromConfig("backgroundColor"), gradientColor};
        GradientDrawable verticalRight = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, rightColors);
    }


    // Sets the flag before committing, so update* calls from then on go to this fragment.
    private void initGalleryEntryFragment() {
        isShowingGalleryEntryFragment = true;
        galleryEntryFragment = BambooGalleryEntryFragment_.newInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.play_page_fragment, galleryEntryFragment);
        try {
            fragmentTransaction.commit();
        } catch (Exception e) {
            try {
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception ignored) {

            }
        }
    }

    // TV only: fades the play panel in or out and gives vod_fragment 65 percent of the screen
    // height when the panel shows, the full height when it is hidden. On a 1080 px tall screen
    // that is 702 px.
    public void showPlayFragment(boolean show) {
        if (play_page_fragment != null) {
            if (helper.isTvScreen()) {
                ViewGroup.LayoutParams params = this.vod_fragment.getLayoutParams();
                if (show) {
                    this.uiUtils.fadeIn(this.play_page_fragment);
                } else {
                    this.uiUtils.fadeOut(this.play_page_fragment);
                }
                params.height = show ? originalVodFragmentHeight : ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = show ? (int) (helper.getScreenDimensions("height") * .65) : ViewGroup.LayoutParams.MATCH_PARENT;
                this.vod_fragment.setLayoutParams(params);
            }
        }
    }

    // Records the current display rotation as the matching sensor angle, ROTATION_90 as 270 and
    // ROTATION_270 as 90. The orientation listener then keeps the orientation chosen here until
    // the device is turned. True requests portrait and false requests landscape.
    public void toggleFullscreen(boolean fullscreen) {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                orientationWhileToggleFullScreen = 0;
                break;
            case Surface.ROTATION_90:
                orientationWhileToggleFullScreen = 270;
                break;
            case Surface.ROTATION_180:
                orientationWhileToggleFullScreen = 180;
                break;
            case Surface.ROTATION_270:
                orientationWhileToggleFullScreen = 90;
                break;
        }

        if (fullscreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }
    }

    // Every result is also forwarded to the player fragment when one exists.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.playPageActivityFragment != null) {
            this.playPageActivityFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Either way the key ends up mapped to the new object.
    public void invalidateNavigationHistory(String key, Object object) {
        if (this.focusHistory.containsKey(key)) {
            this.focusHistory.remove(key);
            this.focusHistory.put(key, object);
        } else {
            this.focusHistory.put(key, object);
        }
    }

    @Override
    public void channelRequestSuccess(PvpChannel channel) {

    }

    @Override
    public void channelScheduleRequestSuccess(PvpChannel channel) {

    }

    @Override
    public void channelRequestFail() {
        this.toggleRefreshControl(false);
    }

    // Shows the channel list without a back-stack entry; showVodFragment stops the spinner.
    @Override
    public void channelRequestSuccess(ArrayList<PvpChannel> channels) {
        this.toggleRefreshControl(false);
        this.showChannels(channels, false);
    }

    // The first channel is selected and played through openPlayActivity; an empty list shows the
    // general error alert.
    @Override
    public void channelEpgRequestSuccess(ArrayList<PvpChannel> channels, int total) {
        this.toggleRefreshControl(false);
        toggleSpinner(false);
        if (channels.size() > 0) {
            updateSelectedChannel(channels.get(0));
            openPlayActivity(channels, total);
        } else {
            showGeneralErrorAlert();
        }
    }

    void showGeneralErrorAlert() {
        new AlertDialog.Builder(this)
                .setTitle(localizationHelper.localizedString(getString(R.string.splash_server_error_dialog)))
                .setMessage(localizationHelper.localizedString(getString(R.string.splash_server_error_dialog_text)))
                .setPositiveButton(localizationHelper.localizedString(getString(R.string.player_playback_dialog_ok)), (dialog, which) -> {

                })
                .show();
    }

    void showUserHistoryLockedAlert() {
        new AlertDialog.Builder(this)
                .setTitle(localizationHelper.localizedString(""))
                .setMessage(localizationHelper.localizedString(getString(R.string.gallery_user_history_locked)))
                .setPositiveButton(localizationHelper.localizedString(getString(R.string.player_playback_dialog_ok)), (dialog, which) -> {

                })
                .show();
    }

    // Stores the list, the total and the first channel in uiUtils, then opens the player without a
    // back-stack entry.
    public void openPlayActivity(ArrayList<PvpChannel> channels, int total) {
        this.uiUtils.setChannels(channels);
        this.uiUtils.channelsTotal = total;
        this.uiUtils.setCurrentlyPlayingChannel(channels.get(0));
        this.showPlayPageFragment(false);
    }

    // Sets the title and optionally sorts. It then either refreshes the open search list or shows
    // the entries, video_list items as a list and others as a gallery grid without a category.
    @Override
    public void entryRequestSuccess(List<PvpEntry> entries) {
        if (helper.showToolbarTitle()) {
            String title = (String) this.uiUtils.currentNavItem.get("label");
            String titleKey = "label_" + localizationHelper.getLanguage();
            if (this.uiUtils.currentNavItem.containsKey(titleKey)) {
                title = (String) this.uiUtils.currentNavItem.get(titleKey);
            }
            this.setActionbarTitle(title);
        }
        this.toggleRefreshControl(false);

        if ((uiUtils.currentNavItem != null) && (uiUtils.currentNavItem.get("liveFirst") != null) && ((Boolean) uiUtils.currentNavItem.get("liveFirst"))) {
            // liveFirst puts every non-VIDEO entry before the VIDEO ones. Collections.sort is
            // stable, so order within each group is kept. Example: V1, L1, V2, L2 becomes L1, L2,
            // V1, V2.
            Collections.sort(entries, (PvpEntry lhs, PvpEntry rhs) -> {
                if (lhs.mediaType == KalturaMediaType.VIDEO.hashCode) {
                    if (rhs.mediaType != KalturaMediaType.VIDEO.hashCode) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    if (rhs.mediaType == KalturaMediaType.VIDEO.hashCode) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }

        if (this.isShowingSearch) {
            System.out.println("search got " + entries.size() + " results");
            this.toggleSpinner(false);
            // Search mode reuses the vod fragment that showSearch created.
            this.vodFragment.type = BambooVodFragment.ViewType.SEARCH;
            this.vodFragment.updateSearchContents(new ArrayList<>(entries), true);
        } else {
            if ((uiUtils.currentNavItem != null) && uiUtils.currentNavItem.containsKey("type") && (uiUtils.currentNavItem.get("type").equals("video_list"))) {
                showListGallery(this.pvpCategory, new ArrayList<>(entries), false, null);
            } else {
                this.showGallery(null, new ArrayList<>(entries), false);
            }
        }
    }

    // Single entry from a deep link. Only its first category path is used, split on '>'. With two
    // or more levels, the first two form the top category to open. From the second level on, the
    // path is walked by navigateToEntryFromDeepLink. A path of one level opens the home item.
    @Override
    public void entryRequestSuccess(PvpEntry pvpEntry) {
        String[] category = pvpEntry.categories.split(",");

        if (category.length > 0) {
            this.entryToOpenByDeepLink = pvpEntry;
            // Category levels are separated by '>'
            String[] categories = category[0].split(">");
            // Example: categories A>B>C,X gives the first path A>B>C and the names A, B, C. The
            // nav item then opens A>B, and the list keeps B and C for navigateToEntryFromDeepLink.
            categoriesToOpen.addAll(Arrays.asList(categories));

            HashMap<String, Object> categoryToOpen = null;
            if (categoriesToOpen.size() >= 2) {
                categoryToOpen = new HashMap<>();
                categoryToOpen.put("type", "category");
                categoryToOpen.put("value", categoriesToOpen.get(0) + ">" + categoriesToOpen.get(1));
                categoriesToOpen.remove(0);
            }
            getItemsByNavItemPosition(0, categoryToOpen);
        } else {
            getItemsByNavItemPosition(0, null);
        }
    }

    @Override
    public void entryRequestSuccessWithMeta(List<PvpEntry> entries, PvpMeta meta) {
    }

    @Override
    public void entryRequestFail() {
        this.toggleRefreshControl(false);
    }

    @Override
    public void liveEntryCreateRequestSuccess(PvpLiveEntry entry) {

    }

    @Override
    public void liveEntryIsLiveRequestSuccess(List<PvpResult> wasLive) {

    }

    // Search mode updates the open list; otherwise the live gallery is shown.
    @Override
    public void liveEntryRequestSuccess(List<PvpLiveEntry> liveEntries) {
        this.toggleRefreshControl(false);
        if (this.isShowingSearch) {
            System.out.println("got " + liveEntries.size() + " entries");
            this.toggleSpinner(false);
            this.vodFragment.updateAdapterContent(new ArrayList<>(liveEntries), true);
        } else {
            this.showLiveGallery(new ArrayList<>(liveEntries), false);
        }
    }

    @Override
    public void liveEntryRequestSuccess(PvpLiveEntry liveEntry) {

    }

    @Override
    public void liveEntryRequestFail() {
        this.toggleRefreshControl(false);
    }

    @Override
    public void onScroll(int scrollY) {

    }

    // Shows or hides whichever loader the app uses; hiding sets INVISIBLE, so the layout does not
    // shift.
    public void toggleSpinner(boolean show) {
        if (show) {
            if (usingLoaderGif()) {
                this.custom_progress_view.setVisibility(View.VISIBLE);
            } else {
                this.main_activity_progress_view.setVisibility(View.VISIBLE);

            }
        } else {
            if (usingLoaderGif()) {
                this.custom_progress_view.setVisibility(View.INVISIBLE);
            } else {
                this.main_activity_progress_view.setVisibility(View.INVISIBLE);

            }

        }
    }

    void toggleRefreshControl(boolean show) {
        this.swipe_refresh_layout.setRefreshing(show);
    }

    // While the drawer is closed and a player is visible, the player handles the key first. Its
    // result -1 continues normal dispatch, 0 reports not handled, 1 consumes, and 2 dispatches and
    // then consumes; any other value falls through. The MENU key then toggles the drawer, and
    // every other key uses the default dispatch.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!this.main_activity_drawer_layout.isDrawerOpen(GravityCompat.START) && vod_fragment.getVisibility() == View.VISIBLE) {
            if (this.playPageActivityFragment != null && playPageActivityFragment.isVisible()) {
                int result = this.playPageActivityFragment.dispatchKeyEvent(event);
                Log.e("event", "Result" + result);
                if (result == -1) {
                    return super.dispatchKeyEvent(event);
                } else if (result == 0) {
                    return false;
                } else if (result == 1) {
                    return true;
                } else if (result == 2) {
                    super.dispatchKeyEvent(event);
                    return true;
                }
            }
        }

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                return super.dispatchKeyEvent(event);
            case KeyEvent.KEYCODE_MENU:
                Log.e("event", "In Menu" + event.getKeyCode());
                if (this.main_activity_drawer_layout.isDrawerOpen(GravityCompat.START)) {
                    this.main_activity_drawer_layout.closeDrawers();
                } else {
                    this.main_activity_drawer_layout.openDrawer(GravityCompat.START);
                }
                return true;
            default:
                Log.e("event", "Final");
                return super.dispatchKeyEvent(event);
        }
    }

    void showInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    // Shows the spinner and requests the node feed, passing a null identifier through; answers
    // arrive in nodeFeedRequestSuccess or nodeFeedRequestFail.
    void getNodeFeed(String nodeFeedIdentifier) {
        this.toggleSpinner(true);
        this.pvpNodeFeedModel.getNodeFeed(nodeFeedIdentifier, this);
    }

    // Opens the drawer item whose tag matches, passing both its position and the item itself.
    public void openCategoryFromNodeTag(String tag) {
        int position = this.categoryTreeListAdapter.getNavItemPosition(tag);
        this.getItemsByNavItemPosition(position, this.categoryTreeListAdapter.getNavItem(tag));
    }

    // Shows the feed without a back-stack entry, closes the share bar and resets the drawer logo.
    @Override
    public void nodeFeedRequestSuccess(PvpNodeFeed nodeFeed) {
        this.toggleRefreshControl(false);
        this.showNodeFeedFragment(new ArrayList<>(nodeFeed.items), false);
        closeBottomNavigationMenu();
        setDefaultAppLogo();
    }

    @Override
    public void nodeFeedRequestFail() {
        this.toggleRefreshControl(false);

    }

    void getNodeList(String tag) {
        this.toggleSpinner(true);
        this.pvpNodeModel.getNodes(0, tag, this);
    }

    // Replaces vod_fragment with the feed categories and makes this activity the feed's scroll
    // listener.
    public void showNodeFeedFragment(ArrayList<PvpNodeCategory> nodeCategories, boolean addToBackStack) {
        this.toggleSpinner(false);
        this.vod_fragment.setVisibility(View.VISIBLE);
        this.nodeFragment = BambooNodeFragment_.newInstance(nodeCategories, this.uiUtils.currentNavItem);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.vod_fragment, this.nodeFragment);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        try {
            fragmentTransaction.commit();
        } catch (Exception e) {
            try {
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception ignored) {
            }
        }
        this.vod_fragment.requestFocus();
        this.nodeFragment.onScrollListener = this;
    }


    // Wraps node results as one search category. Its title is the result or no-result string, then
    // the stored searchText, then a closing quote. For searchText news with three nodes, the title
    // is the result string followed by news'.
    public void showNodeFragment(ArrayList<PvpNode> nodeResult, boolean addToBackStack) {
        this.toggleSpinner(false);
        PvpNodeCategory nodeCategoryResult = new PvpNodeCategory();
        setFirebaseEvent("select_content", "search", searchText, searchText);
        nodeCategoryResult.type = "search";
        if (nodeResult.size() > 0) {
            nodeCategoryResult.title = getString(R.string.gallery_search_result_for);
        } else {
            nodeCategoryResult.title = getString(R.string.gallery_search_no_result_for);
        }
        nodeCategoryResult.title += this.searchText;
        nodeCategoryResult.title += "'";
        nodeCategoryResult.content = nodeResult;
        ArrayList<PvpNodeCategory> nodeCategories = new ArrayList<>();
        nodeCategories.add(nodeCategoryResult);
        this.nodeFragment = BambooNodeFragment_.newInstance(nodeCategories, this.uiUtils.currentNavItem);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.vod_fragment, this.nodeFragment);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        try {
            fragmentTransaction.commit();
        } catch (Exception e) {
            try {
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception ignored) {
            }
        }
        this.vod_fragment.requestFocus();
        this.nodeFragment.onScrollListener = this;

    }

    // Opens a new player fragment in vod_fragment. It stops the radio and hides the bottom sheet,
    // ends search mode and hides the vod list view. On TV the panel hides and the player gets the
    // full screen height. On phones the player shows its toolbar, except for channelsEpg items.
    public void showPlayPageFragment(boolean addToBackStack) {
        if (helper.isTvScreen()) {
            play_page_fragment.setVisibility(View.GONE);
        }
        if (PlayingRadioFactory.getInstance().isRadioPlaying()) {
            stopPlayRadio(true);
        }

        this.toggleSpinner(false);
        this.isShowingSearch = false;
        this.playPageActivityFragment = new BambooPlayPageActivity_();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (this.vodFragment != null && vodFragment.isVisible() && vodFragment.getView() != null) {
            vodFragment.getView().setVisibility(View.GONE);
        }
        fragmentTransaction.replace(R.id.vod_fragment, this.playPageActivityFragment);

        if (helper.isTvScreen()) {
            ViewGroup.LayoutParams params = vod_fragment.getLayoutParams();
            params.height = helper.getScreenDimensions("height");
            vod_fragment.setLayoutParams(params);
            vod_fragment.setPadding(0, 0, 0, 0);

        } else {
            String navType = (String) this.uiUtils.currentNavItem.get("type");
            if (!(navType.equals("channelsEpg"))) {
                this.playPageActivityFragment.showToolbar = true;
            }
        }

        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        try {
            fragmentTransaction.commit();
        } catch (Exception e) {
            try {
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception ignored) {
            }
        }
        this.vod_fragment.requestFocus();
        this.vod_fragment.setVisibility(View.VISIBLE);

    }

    // Fetches by numeric node id, while the String overload fetches by link. Both mark the single
    // node as shown and disable pull-to-refresh.
    public void loadingSingleNode(int node) {
        this.isShowingSingleNodeFragment = true;
        swipe_refresh_layout();
        this.getNode(Integer.toString(node), false);
    }

    public void loadingSingleNode(String nodeLink) {
        this.isShowingSingleNodeFragment = true;
        swipe_refresh_layout();
        this.getNode(nodeLink, true);
    }

    public void swipe_refresh_layout() {
        if (swipe_refresh_layout != null) {
            this.swipe_refresh_layout.setEnabled(false);
        }
    }

    // A valid URL opens in the webview on the back stack. Any other value is a node feed id with
    // every slash removed, so /sports/ becomes sports. A null url only logs analytics, with an
    // empty content type.
    public void loadingNodeCategory(String url) {
        closeSingleNodeFragment();
        String contentType = "";
        if (url != null) {
            if (URLUtil.isValidUrl(url)) {
                contentType = "webview";
                showWebview(url, true);
            } else {
                contentType = "nodeCategory";
                if (url.contains("/")) {
                    url = url.replace("/","");
                }
                getNodeFeed(url);
            }
        }
        setFirebaseEvent("select_content", contentType, url, contentType);
    }

    // Shows the share bar for link; the share buttons below pass that link to the helper and close
    // the bar.
    public void openBottomNavigationMenu(String link) {
        this.isShowingBottomNavigationMenu = true;
        bottom_share_bar.setVisibility(View.VISIBLE);
        this.sharingLink = link;
    }

    void bottom_share_facebook() {
        helper.socialSharing("facebook", "", this.sharingLink);
        closeBottomNavigationMenu();
    }

    void bottom_share_whatsapp() {
        helper.socialSharing("whatsapp", "", this.sharingLink);
        closeBottomNavigationMenu();
    }

    void bottom_share_twitter() {
        helper.socialSharing("twitter", "", this.sharingLink);
        closeBottomNavigationMenu();
    }

    void bottom_share_email() {
        helper.socialSharing("email", "", this.sharingLink);
        closeBottomNavigationMenu();
    }

    void bottom_share_close() {
        this.closeBottomNavigationMenu();
    }

    public void closeBottomNavigationMenu() {
        if (this.isShowingBottomNavigationMenu) {
            this.isShowingBottomNavigationMenu = false;
            bottom_share_bar.setVisibility(View.INVISIBLE);
        }
    }

    void getNode(String node, boolean isLink) {
        this.toggleSpinner(true);
        this.pvpNodeModel.getNode(node, isLink, this);
    }

    // Every view type opens the single node screen, including a null type and unknown ones through
    // default, except event, which opens the node's event link in a webview. The view is then
    // logged to Firebase and AppsFlyer, and the share bar closes.
    @Override
    public void nodeRequestSuccess(PvpNode node) {
        String eventType = "node";
        if (node.viewType != null) {
            switch (node.viewType) {
                default:
                case "main_article":
                case "hero":
                case "article":
                case "video":
                case "user_post":
                case "article_video":
                    showSingleNodeFragment(node, true);
                    break;
                case "event":
                    showWebview(node.eventLink, true);
                    eventType = "webview";
                    break;
            }
        } else {
            showSingleNodeFragment(node, true);
        }

        setFirebaseEvent("select_content", eventType, Integer.toString(node.nid), Integer.toString(node.nid));


        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("NODE_ID", node.nid);
        eventValue.put("NODE_NAME", node.title);
        eventValue.put("NODE_TYPE", node.type);
        appsFlyerInAppEvent(eventValue, "af_content_view");

        this.closeBottomNavigationMenu();
    }

    void appsFlyerInAppEvent(Map<String, Object> map, String eventName) {
        AppsFlyerLib.getInstance().trackEvent(this, eventName, map);
    }


    public void setDefaultAppLogo() {
        String logoUrl = this.helper.getLogoUrl();
        Glide.with(this).load(logoUrl).into(this.main_activity_drawer_image);
    }


    @Override
    public void nodeRequestSuccess(ArrayList<PvpNode> nodes) {
        this.showNodeFragment(nodes, true);
    }

    // A failed node load closes any single node and returns to the first drawer item.
    @Override
    public void nodeRequestFail() {
        this.closeSingleNodeFragment();
        this.getItemsByNavItemPosition(0, null);
    }

    // Replaces vod_fragment with the single node screen; closeSingleNodeFragment later stops its
    // player.
    public void showSingleNodeFragment(PvpNode node, boolean addToBackStack) {
        this.toggleSpinner(false);
        this.singleNodeFragment = BambooSingleNodeFragment_.newInstance(node);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.vod_fragment, this.singleNodeFragment);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        try {
            fragmentTransaction.commit();
        } catch (Exception e) {
            try {
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception ignored) {
            }
        }
    }


    private BroadcastReceiver loginReceiver;
    private AlertDialog.Builder logoutDialog;

    /*Search functions*/
    void main_activity_drawer_search_icon() {
        onSearchClick();
    }

    // Takes the drawer search text, clears the box and hides the soft keyboard before searching.
    void onSearchClick() {
        String searchText = this.main_activity_drawer_search_text.getText().toString();
        this.main_activity_drawer_search_text.setText("");
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        onSearchClick(searchText);
    }

    private String searchText = null;

    // Empty text is ignored. Otherwise the drawer closes, the search screen opens without a
    // back-stack entry and the query is sent; exceptions are swallowed.
    public void onSearchClick(String searchText) {
        this.searchText = searchText;
        if (!searchText.equals("")) {
            try {
                this.searchFieldText = searchText;
                this.main_activity_drawer_layout.closeDrawer(GravityCompat.START);
                this.showSearch(false);
                this.searchEntries(searchText);
            } catch (Exception ignored) {
            }
        }
    }

    // Purchase and history trees are shown like a category tree, with empty categories removed.
    @Override
    public void userPurchaseTreeSuccess(ArrayList<PvpCategory> categoryTree) {
        this.toggleRefreshControl(false);
        categoryTree = this.cleanupEmptyCategories(categoryTree);
        this.showEntriesByCategory(categoryTree, false);
    }

    @Override
    public void userPurchaseTreeFail() {
        this.toggleRefreshControl(false);
    }

    @Override
    public void userHistoryTreeSuccess(ArrayList<PvpCategory> categoryTree) {
        this.toggleRefreshControl(false);
        categoryTree = this.cleanupEmptyCategories(categoryTree);
        this.showEntriesByCategory(categoryTree, false);
    }

    // Returns to the first drawer item and shows the general error alert; exceptions are ignored.
    @Override
    public void userHistoryTreeFail() {
        try {
            this.toggleRefreshControl(false);
            this.getItemsByNavItemPosition(0, null);
            showGeneralErrorAlert();
        } catch (java.lang.Exception ignored) {

        }
    }
}
