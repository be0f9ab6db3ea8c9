/*
 * Drives a play page fragment that takes the current entry, live entry or channel from the shared
 * BambooUiUtils state, checks country rules and purchases, and then hands the item to the
 * BambooPlayer. Once playback starts it fills in the title, description, category chips and
 * related items, and for channels an EPG grid. Setup runs through onCreate, the two AfterViews
 * hooks and initView, which may first show a video ad and then run again when that ad finishes.
 * Purchase, category and channel requests answer through the callback interfaces this class
 * implements, so the flow continues inside those callbacks. Timers, broadcast receivers, a Cast
 * session listener and TV remote key handling all share the entry, liveEntry and channel fields.
 */
package com.evdevia.bamboomobileui.view.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kidoz.sdk.api.KidozInterstitial;
import com.kidoz.sdk.api.KidozSDK;
import com.kidoz.sdk.api.interfaces.SDKEventListener;
import com.kidoz.sdk.api.ui_views.interstitial.BaseInterstitial;
import com.kidoz.sdk.api.ui_views.kidoz_banner.KidozBannerListener;
import com.kidoz.sdk.api.ui_views.new_kidoz_banner.BANNER_POSITION;
import com.kidoz.sdk.api.ui_views.new_kidoz_banner.KidozBannerView;
import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.services.PlaybackService;
import com.evdevia.bamboomobileui.usecases.DeleteVideoFileUseCase;
import com.evdevia.bamboomobileui.usecases.DownloadVideoFileUseCase;
import com.evdevia.bamboomobileui.usecases.IsFileExistUseCase;
import com.evdevia.bamboomobileui.usecases.SaveEntryToDatabaseUseCase;
import com.evdevia.bamboomobileui.usecases.download.events.DownloadProgressEvent;
import com.evdevia.bamboomobileui.util.AuthViewType;
import com.evdevia.bamboomobileui.util.BambooUiUtils;
import com.evdevia.bamboomobileui.util.BambooUiUtils_;
import com.evdevia.bamboomobileui.util.CurveExchangeTransformer;
import com.evdevia.bamboomobileui.util.ExchangeCoordinates;
import com.evdevia.bamboomobileui.util.ExchangeSizes;
import com.evdevia.bamboomobileui.util.ExchangeTransformer;
import com.evdevia.bamboomobileui.util.radio.PlayingRadioFactory;
import com.evdevia.bamboomobileui.view.adapter.recyclerView.BambooEntryListRecyclerViewAdapter;
import com.evdevia.bamboomobileui.view.epg.view.EPGView;
import com.evdevia.bamboomobileui.view.epg.view.EPGView_;
import com.evdevia.bamboomobileui.view.fragment.BambooPlayerOverlayFragment;
import com.evdevia.bamboomobileui.view.fragment.BambooPlayerOverlayFragment_;
import com.evdevia.bamboomobileui.view.fragment.BambooVodFragment;
import com.evdevia.bamboomobileui.view.fragment.BambooVodFragment_;
import com.evdevia.bamboomobileui.view.fragment.dialog.BambooPurchaseFragment;
import com.evdevia.bambooplayer.BambooPlayer;
import com.evdevia.pvpclient.models.PvpCategoryModel;
import com.evdevia.pvpclient.models.PvpCategoryModelCallback;
import com.evdevia.pvpclient.models.PvpCategoryModel_;
import com.evdevia.pvpclient.models.PvpCategoryPurchaseCallback;
import com.evdevia.pvpclient.models.PvpChannelModel;
import com.evdevia.pvpclient.models.PvpChannelModelCallback;
import com.evdevia.pvpclient.models.PvpChannelModel_;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpEntryModel;
import com.evdevia.pvpclient.models.PvpEntryModelCallback;
import com.evdevia.pvpclient.models.PvpEntryModel_;
import com.evdevia.pvpclient.models.PvpEntryPackageCallback;
import com.evdevia.pvpclient.models.PvpEntryPurchaseCallback;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.PvpPlayerAnalyticsHelper;
import com.evdevia.pvpclient.models.PvpTokenModel;
import com.evdevia.pvpclient.models.PvpTokenModel_;
import com.evdevia.pvpclient.models.PvpUserHistoryModel;
import com.evdevia.pvpclient.models.PvpUserHistoryModel_;
import com.evdevia.pvpclient.models.PvpUserPurchaseModel;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.objects.PvpCategory;
import com.evdevia.pvpclient.objects.PvpChannel;
import com.evdevia.pvpclient.objects.PvpChannelScheduleItem;
import com.evdevia.pvpclient.objects.PvpEntry;
import com.evdevia.pvpclient.objects.PvpEntryInfo;
import com.evdevia.pvpclient.objects.PvpLiveEntry;
import com.evdevia.pvpclient.objects.PvpMeta;
import com.evdevia.pvpclient.objects.PvpPackage;
import com.evdevia.pvpclient.objects.PvpUser;
import com.evdevia.pvpclient.utils.PvpBeaconHelper;
import com.evdevia.pvpclient.utils.PvpBeaconHelper_;
import com.evdevia.pvpclient.utils.PvpContentSettingObserver;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;
import com.evdevia.pvpclient.utils.PvpVolumeChangeListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.superawesome.sdk.publisher.SABannerAd;
import tv.superawesome.sdk.publisher.SAVideoAd;

/**
 * AndroidAnnotations generates a subclass that inflates this layout and binds the ViewById fields
 * before either AfterViews method runs. The class implements player, model, EPG, overlay, adapter
 * and download callbacks, so each asynchronous answer comes back to this one object and continues
 * the flow from there.
 */
@EFragment(R.layout.activity_bamboo_play_page)
public class BambooPlayPageActivity extends Fragment implements BambooVodFragment.OnFragmentInteractionListener, BambooEntryListRecyclerViewAdapter.OnItemClickedListener,
        BambooPlayer.BambooPlayerInterface, PvpChannelModelCallback, PvpEntryModelCallback, PvpEntryPackageCallback, PvpEntryPurchaseCallback, BambooPlayerOverlayFragment.BambooPlayerOverlayListener,
        PvpCategoryModelCallback, PvpCategoryPurchaseCallback, PvpUserPurchaseModel.PvpVerifyPackagePurchasedCallback, View.OnClickListener, EPGView.ChangeChannelListener, EPGView.EpgLoadListener,
        DeleteVideoFileUseCase.Listener, PvpVolumeChangeListener {

    private static final String TAG = "BambooPlayPageActivity";
    public static final String ENTRY = "entry";
    /**
     * A number typed on a TV remote has at most this many digits: the third digit switches channel
     * at once, while one or two digits wait for the switch timer.
     */
    public static final int MAX_CHANNEL_DIGITS = 3;
    /**
     * Ties the storage permission answer back to the download or delete dialog in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_DOWNLOAD_FILE = 558;

    @ViewById(R.id.player_overlay_container)
    android.widget.FrameLayout player_overlay_container;

    @ViewById(R.id.category_chip)
    Chip category_chip;

    @ViewById(R.id.duration_chip)
    Chip duration_chip;

    @ViewById(R.id.channel_number_indicator)
    TextView channel_number_indicator;

    @ViewById(R.id.activity_play_page_layout)
    RelativeLayout activity_play_page_layout;

    @ViewById(R.id.entry_title)
    TextView entry_title;

    @ViewById(R.id.entry_desc)
    TextView entry_desc;

    @ViewById(R.id.category_chip_group)
    ChipGroup category_chip_group;

    @ViewById(R.id.vod_fragment_play_page)
    FrameLayout vod_fragment_play_page;

    @ViewById(R.id.entry_info)
    LinearLayout entry_info;

    @ViewById(R.id.entry_info_container)
    NestedScrollView entry_info_container;

    @ViewById(R.id.entry_vod_info_container)
    NestedScrollView entry_vod_info_container;

    @ViewById(R.id.entry_desc_container)
    View entry_desc_container;

    @ViewById(R.id.player_overlay_info_label)
    TextView player_overlay_info_label;

    @ViewById(R.id.video_view_container)
    PercentRelativeLayout video_view_container;

    @ViewById(R.id.player)
    BambooPlayer player;

    @ViewById(R.id.main_toolbar)
    Toolbar main_toolbar;

    @ViewById(R.id.main_toolbar_title)
    TextView main_toolbar_title;

    /**
     * Not bound by annotation: each call to initView builds a fresh EPGView, and on phones adds it
     * to epg_container.
     */
    EPGView epgView;

    @ViewById(R.id.epg_container)
    LinearLayout epg_container;

    @ViewById(R.id.adView)
    AdView adView;

    @ViewById(R.id.sa_banner_ad)
    SABannerAd sa_banner_ad;

    @ViewById(R.id.share_btn)
    ImageView share_btn;

    @ViewById(R.id.delete_btn)
    ImageView delete_btn;

    @ViewById(R.id.download_btn)
    ImageView download_btn;

    @ViewById(R.id.download_progress_bar)
    ProgressBar download_progress_bar;

    @ViewById(R.id.download_progress)
    TextView download_progress;

    // references
    PvpHelper pvpHelper;
    /**
     * Colour lookup by config key name; setupColors and addCategoryChip read every play page
     * colour through it.
     */
    PvpColors pvpColors;
    /**
     * Holds the state shared with other code: the currently playing entry, live entry and channel,
     * the current category items and name, the EPG time window and the adPlayed and
     * kidozInterstitialPlaying flags. Many methods read these back from here instead of trusting
     * the local fields.
     */
    BambooUiUtils uiUtils;
    PvpChannelModel channelModel;
    PvpEntryModel entryModel;
    PvpCategoryModel categoryModel;
    PvpTokenModel tokenModel;
    PvpUserHistoryModel userHistoryModel;
    PvpUserPurchaseModel userPurchaseModel;
    SharedPreferences_ sharedPreferences;
    PvpLocalizationHelper localizationHelper;
    PvpBeaconHelper beaconHelper;

    FirebaseAnalytics mFirebaseAnalytics;
    PvpPlayerAnalyticsHelper pvpPlayerAnalyticsHelper;

    LinearLayoutManager linearLayoutManager;
    private BambooPlayerOverlayFragment playerOverlayFragment;
    private BambooVodFragment bambooVodFragment;

    private BambooPurchaseFragment purchaseFragment;

    /**
     * Raised the first time the TV EPG preview opens, so later EPG loads in this fragment do not
     * open it again.
     */
    private boolean epgPreviewShown = false;
    // end of references
    private int position = 0;

    // variables
    private PvpEntry entry;
    /**
     * Together with entry above, liveEntry and channel name the item on screen.
     * loadingBambooPlayer, initializeVideoPage and startVideo reload all three from uiUtils, and
     * most branches that pick one of them test entry before the other two.
     */
    private PvpLiveEntry liveEntry;
    private PvpChannel channel;
    /**
     * Channel list for the EPG and the overlay. initView copies it from uiUtils.channels, or the
     * EPG request result replaces it, and showChannelsEpg reorders it so the current channel sits
     * at index 0.
     */
    ArrayList<PvpChannel> channels;
    /**
     * Id, display name and description of the shown item, refreshed by fillEntryDetails.
     * downloadEntry builds its URL from entryId, and getEntryId and getEntryName return an empty
     * string in place of null.
     */
    String entryId = "", entryName = "", entryDescription = "";
    public String categoryName;
    /**
     * Untyped list of related items, which may be entries, live entries or channels, copied from
     * uiUtils.currentCategoryItems. Up-next and item clicks index into it by position.
     */
    public List categoryItems;

    // states
    boolean catchUp = false;
    /**
     * Read once in initActivity: when true, setToolbar turns the drawer indicator into a tinted
     * back arrow.
     */
    public Boolean showToolbar = false;
    ActionBarDrawerToggle drawerToggle;
    /**
     * True from a successful displayOverlayFragment commit until the slide-out animation in
     * removeOverlayFragment ends. Key handling and the schedule hide timer use it to choose
     * between opening the overlay, moving within it and hiding it.
     */
    private boolean isOverlayShowing = false;
    /**
     * Raised once showEpgOverlay starts showing or loading the EPG, which makes later calls return
     * early. channelEpgRequestSuccess lowers it again when no channels come back.
     */
    private boolean isShowingFullEpgFragment = false;
    // downloads
    private DownloadVideoFileUseCase downloadVideoFileUseCase;
    private IsFileExistUseCase isFileExistUseCase;
    private SaveEntryToDatabaseUseCase saveEntryToDatabaseUseCase;
    private DeleteVideoFileUseCase deleteVideoFileUseCase;
    /**
     * Marks an open download or delete flow, from the button click until updateFileState or the
     * dialog's No clears it. Login, purchase and package-verification callbacks check it to choose
     * between downloading and starting or leaving playback.
     */
    private boolean isDownloadAction = false;
    // end of downloads

    // channel number
    public static final Map<Integer, Integer> digitKeyCodes;

    static {
        // Maps the ten digit key codes to their values for enterChannelDigit; the map is wrapped
        // unmodifiable because it is a shared public static.
        Map<Integer, Integer> aMap = new HashMap<>();
        aMap.put(KeyEvent.KEYCODE_0, 0);
        aMap.put(KeyEvent.KEYCODE_1, 1);
        aMap.put(KeyEvent.KEYCODE_2, 2);
        aMap.put(KeyEvent.KEYCODE_3, 3);
        aMap.put(KeyEvent.KEYCODE_4, 4);
        aMap.put(KeyEvent.KEYCODE_5, 5);
        aMap.put(KeyEvent.KEYCODE_6, 6);
        aMap.put(KeyEvent.KEYCODE_7, 7);
        aMap.put(KeyEvent.KEYCODE_8, 8);
        aMap.put(KeyEvent.KEYCODE_9, 9);

        digitKeyCodes = Collections.unmodifiableMap(aMap);
    }
    private ArrayList<PvpChannelScheduleItem> scheduleItems = new ArrayList<>();
    /**
     * Static, so every instance of this class shares one hide timer; startScheduleHideTimer
     * cancels any running timer before it creates a new one.
     */
    private static Timer scheduleHideTimer; // channel number timer
    private static TimerTask scheduleHideTimerTask;

    /**
     * Per-instance timer that opens the still-watching dialog after the delay set in config; each
     * Yes in that dialog starts it again.
     */
    private Timer stillWatchingTimer;
    private TimerTask stillWatchingTimerTask;

    /**
     * Static like the schedule timer. startEpgTimer only creates a timer when this field is null,
     * and cancelEpgTimer, called from clean, resets it.
     */
    static Timer epgTimer;
    static TimerTask epgTimerTimerTask;

    // youtube channels status
    private PlayerConstants.PlayerState ytPlayerState;

    /**
     * Host activity captured in onAttach. Ads, receivers, fragment transactions and window flags
     * all go through it, and many methods cast it to AppCompatActivity or BambooGalleryActivity.
     */
    private Activity mActivity;

    /**
     * Cast state: onCreate looks up the context and the current session, and the listener built by
     * setupCastListener is added in onResume and removed in clean.
     */
    private CastContext mCastContext;
    private CastSession mCastSession;
    private SessionManagerListener<CastSession> mSessionManagerListener;

    public enum PlaybackLocation {
        LOCAL,
        REMOTE
    }

    /**
     * Set to REMOTE when a Cast session starts or resumes, and to LOCAL when one ends or fails to
     * start or resume.
     */
    private PlaybackLocation mLocation;

    /**
     * Built in onCreate with this fragment as its listener, so settings changes it reports reach
     * onVolumeChanged; audioFocus registers it and onDestroy unregisters it.
     */
    private PvpContentSettingObserver pvpSettingObserver;
    /**
     * Last volume passed to onVolumeChanged, kept so that UNMUTE is logged only on the step up
     * from zero.
     */
    private int playerVolume;

    @Override
    public void onVolumeChanged(int volume) {
        // MUTE is logged every time a zero volume arrives, and UNMUTE only when a nonzero value
        // follows a stored zero. For example 0 then 5 logs MUTE then UNMUTE, while 5 then 7 logs
        // nothing. The field starts at 0, so the first nonzero report also logs UNMUTE.
        if (volume == 0) {
            sendPlayerAnalytics("MUTE");
        } else if (playerVolume == 0) {
            sendPlayerAnalytics("UNMUTE");
        }
        playerVolume = volume;
    }

    /**
     * Stamps the analytics helper with the id and name of whichever item is set, entry first, then
     * channel, then live entry, and then logs the event. Entries set an item id, while channels
     * and live entries set a channel id. With no item set, the event goes out with whatever values
     * the helper already held.
     */
    private void sendPlayerAnalytics(String type) {
        if (entry != null) {
            pvpPlayerAnalyticsHelper.setItemId(entry.id);
            pvpPlayerAnalyticsHelper.setVideoName(entry.name);
        } else if (channel != null) {
            pvpPlayerAnalyticsHelper.setChannelId(channel.getId());
            pvpPlayerAnalyticsHelper.setVideoName(channel.name);
        } else if (liveEntry != null) {
            pvpPlayerAnalyticsHelper.setChannelId(liveEntry.id);
            pvpPlayerAnalyticsHelper.setVideoName(liveEntry.name);
        }
        pvpPlayerAnalyticsHelper.logEvent(type);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each helper and model is fetched from its generated getInstance_ accessor before
        // anything else, because audioFocus, the download use cases and initKidozSDK below depend
        // on them.
        Context context = getContext();
        pvpHelper = PvpHelper_.getInstance_(context);
        uiUtils = BambooUiUtils_.getInstance_(context);
        channelModel = PvpChannelModel_.getInstance_(context);
        entryModel = PvpEntryModel_.getInstance_(context);
        categoryModel = PvpCategoryModel_.getInstance_(context);
        tokenModel = PvpTokenModel_.getInstance_(context);
        pvpColors = PvpColors_.getInstance_(context);
        localizationHelper = PvpLocalizationHelper_.getInstance_(context);
        beaconHelper = PvpBeaconHelper_.getInstance_(context);
        userHistoryModel = PvpUserHistoryModel_.getInstance_(context);
        pvpSettingObserver = new PvpContentSettingObserver(context, new Handler(), this);
        Log.d(TAG, "onCreate");

        // Must come after the observer is created above, because audioFocus registers
        // pvpSettingObserver with the content resolver.
        audioFocus();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // mActivity is already set here because onAttach runs before onCreate in the fragment
        // lifecycle.
        mFirebaseAnalytics.setCurrentScreen(mActivity, "PlayPage", this.getClass().getSimpleName());

        // The listener is built before the Cast lookup so onResume can register it. If CastContext
        // throws, mCastContext stays null, and the try blocks in onResume and clean swallow the
        // resulting failures.
        setupCastListener();
        try {
            mCastContext = CastContext.getSharedInstance(this.getContext());
            mCastSession = mCastContext.getSessionManager().getCurrentCastSession();

        }catch (Exception e){}
        saveEntryToDatabaseUseCase = new SaveEntryToDatabaseUseCase(getContext());
        // The completion callback gets the stored file location and image name, and a null for
        // either one counts as a failed download and shows a toast. The buttons are then set to
        // the file-exists state in both cases.
        downloadVideoFileUseCase = new DownloadVideoFileUseCase((fileStorageLocation, imageName) -> {
            if(fileStorageLocation != null && imageName != null) {
                saveEntryToDatabaseUseCase.save(fileStorageLocation, imageName, entry);
            } else {
                Toast.makeText(mActivity.getApplicationContext(), getString(R.string.download_error), Toast.LENGTH_SHORT).show();
            }
            updateFileState(true);
        });
        isFileExistUseCase = new IsFileExistUseCase();
        deleteVideoFileUseCase = new DeleteVideoFileUseCase(getContext(), this);

        // Kidoz ads are set up only when config enables them; initKidozSDK relies on mActivity
        // from onAttach.
        if (pvpHelper.isKidozEnable()) {
            initKidozSDK();
        }

        setHasOptionsMenu(true);
    }

    @AfterViews
    void afterViews() {
        // Runs after view binding, so the text views exist when the custom fonts are applied.
        setCustomFontsIfNeed();
    }

    private void setCustomFontsIfNeed() {
        if (pvpHelper.isCustomFontsEnabled()) {
            // The weight string picks the font variant: the channel number uses weight 700 and
            // every other label uses 400.
            channel_number_indicator.setTypeface(pvpHelper.getCustomFont("700"));
            main_toolbar_title.setTypeface(pvpHelper.getCustomFont("400"));
            entry_title.setTypeface(pvpHelper.getCustomFont("400"));
            entry_desc.setTypeface(pvpHelper.getCustomFont("400"));
            duration_chip.setTypeface(pvpHelper.getCustomFont("400"));
            player_overlay_info_label.setTypeface(pvpHelper.getCustomFont("400"));
            download_progress.setTypeface(pvpHelper.getCustomFont("400"));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; with any other context mActivity stays null.
        if (context instanceof Activity){
            mActivity= (Activity) context;
        }
    }

    public void initKidozSDK(){
        final String KIDOZ_PUB_ID = String.valueOf(pvpHelper.getKidozPubId());
        final String KIDOZ_SECRET_KEY = pvpHelper.getKidozSecretKey();

        // The listener is installed before initialize so the success callback, which decides which
        // Kidoz ad units to create, is in place when the SDK reports back.
        KidozSDK.setSDKListener(new SDKEventListener() {
            @Override
            public void onInitSuccess() {
                Log.d(TAG, " Kidoz SDK init : Success");
                // Banner and interstitial each have their own config flag and are created only
                // after a successful init.
                if (pvpHelper.isKidozBannerPlayPageEnabled()) {
                    initKidozBanner();
                }
                if (pvpHelper.isKidozInterstitialGalleryEnabled()) {
                    initKidozInterstitial();
                }
            }

            @Override
            public void onInitError(String error) {
                Log.d(TAG, " Kidoz SDK init : Failed, error: " + error);
            }
        });

        KidozSDK.initialize(mActivity, KIDOZ_PUB_ID, KIDOZ_SECRET_KEY);
    }

    public void initKidozInterstitial(){
        // use AD_TYPE.REWARDED_VIDEO for Rewarded Video Interstitial
        final KidozInterstitial mInterstitial = new KidozInterstitial(mActivity, KidozInterstitial.AD_TYPE.REWARDED_VIDEO);

        // The interstitial shows itself as soon as it is ready and raises
        // uiUtils.kidozInterstitialPlaying, and onDestroy and onDestroyView check that flag before
        // calling exitActivity. Closing the ad lowers the flag and reruns initView to set the page
        // up again. A failed load or no offers only lowers the flag.
        mInterstitial.setOnInterstitialEventListener(new BaseInterstitial.IOnInterstitialEventListener() {
            @Override
            public void onClosed() {
                Log.d(TAG, " Kidoz Interstitial: onClosed");
                uiUtils.kidozInterstitialPlaying = false;
                initView();
            }

            @Override
            public void onOpened() {
                Log.d(TAG, " Kidoz Interstitial: onOpened");
            }

            @Override
            public void onReady() {
                Log.d(TAG, " Kidoz Interstitial: onReady");
                mInterstitial.show();
                uiUtils.kidozInterstitialPlaying = true;
            }

            @Override
            public void onLoadFailed() {
                Log.d(TAG, " Kidoz Interstitial: onLoadFailed");
                uiUtils.kidozInterstitialPlaying = false;
            }

            @Override
            public void onNoOffers() {
                Log.d(TAG, " Kidoz Interstitial: onNoOffers");
                uiUtils.kidozInterstitialPlaying = false;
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

    public void initKidozBanner(){
        // The banner is placed bottom centre and shown only once the SDK reports it ready; errors,
        // closes and no-offer results are only logged.
        final KidozBannerView kidozBannerView = KidozSDK.getKidozBanner(mActivity);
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
            public void onBannerError(String error) {
                Log.d(TAG, " Kidoz banner: onBannerError: " + error);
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
    }

    /**
     * Only builds the listener; onResume registers it. Starting or resuming a session sets
     * mLocation to REMOTE and sends the current stream to the receiver from position 0 with
     * autoplay, pausing local playback first if it was playing. Ending, or failing to start or
     * resume, sets mLocation to LOCAL.
     */
    private void setupCastListener() {
        mSessionManagerListener =
                new SessionManagerListener<CastSession>() {

                    @Override
                    public void onSessionEnded(CastSession session, int error) {
                        onApplicationDisconnected();
                    }

                    @Override
                    public void onSessionResumed(CastSession session, boolean wasSuspended) {
                        onApplicationConnected(session);
                    }

                    @Override
                    public void onSessionResumeFailed(CastSession session, int error) {
                        onApplicationDisconnected();
                    }

                    @Override
                    public void onSessionStarted(CastSession session, String sessionId) {
                        onApplicationConnected(session);
                    }

                    @Override
                    public void onSessionStartFailed(CastSession session, int error) {
                        onApplicationDisconnected();
                    }

                    @Override
                    public void onSessionEnding(CastSession session) {
                        // Stops remote playback while the ending session can still reach its media
                        // client.
                        RemoteMediaClient remoteMediaClient = session.getRemoteMediaClient();
                        if (remoteMediaClient != null) {
                            remoteMediaClient.stop();
                        }
                    }

                    @Override
                    public void onSessionResuming(CastSession session, String sessionId) {}

                    @Override
                    public void onSessionStarting(CastSession session) {}

                    @Override
                    public void onSessionSuspended(CastSession session, int reason) {}

                    private void onApplicationConnected(CastSession castSession) {
                        mCastSession = castSession;
                        mLocation = PlaybackLocation.REMOTE;
                        if (player.isPlaying()){
                            player.pause();
                            loadRemoteMedia(0, true);
                        }else {
                            loadRemoteMedia(0, true);
                        }
                    }

                    private void onApplicationDisconnected() {
                        mLocation = PlaybackLocation.LOCAL;
                    }
                };
    }

    /**
     * Returns quietly when there is no session, no remote media client or no media info. That
     * means a Cast connection made before the player has a stream URL loads nothing. position
     * becomes the start time in the load request.
     */
    private void loadRemoteMedia(int position, boolean autoPlay) {
        if (mCastSession == null) {
            return;
        }
        final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        MediaInfo mediaInfo = buildMediaInfo();
        if (mediaInfo == null){
            return;
        }
        remoteMediaClient.load(new MediaLoadRequestData.Builder()
                .setMediaInfo(mediaInfo)
                .setAutoplay(autoPlay)
                .setCurrentTime(position).build());
    }

    /**
     * Takes title, subtitle and image from entry, then live entry, then the channel's entry, and
     * returns null when none is set. The stream URL is the player's current HLS URL, so this also
     * returns null before the player has one.
     */
    private MediaInfo buildMediaInfo() {
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        String mediaUrl;
        if (entry != null) {
            movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, entry.description);
            movieMetadata.putString(MediaMetadata.KEY_TITLE, entry.name);
            movieMetadata.addImage(new WebImage(Uri.parse(entry.thumbnailUrl)));
        }else if (liveEntry != null){
            movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, liveEntry.description);
            movieMetadata.putString(MediaMetadata.KEY_TITLE, liveEntry.name);
            movieMetadata.addImage(new WebImage(Uri.parse(liveEntry.thumbnailUrl)));
        }else if (channel != null){
            movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, channel.entry.description);
            movieMetadata.putString(MediaMetadata.KEY_TITLE, channel.entry.name);
            movieMetadata.addImage(new WebImage(Uri.parse(channel.entry.thumbnailUrl)));
        }else {
            return null;
        }
        mediaUrl = player.getHlsUrl();
        if (mediaUrl == null){
            return null;
        }
        // Every item, channels included, is sent as a buffered stream with the HLS playlist MIME
        // type.
        return new MediaInfo.Builder(mediaUrl)
                .setContentType("application/vnd.apple.mpegurl")
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setMetadata(movieMetadata)
                .build();
    }

    /**
     * Registers the settings observer for the whole System settings tree, descendants included,
     * and asks for lasting focus on the music stream. The result is only logged, and playback goes
     * ahead whether or not focus was granted.
     */
    public void audioFocus(){
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, pvpSettingObserver);

        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        int result = audioManager.requestAudioFocus(focusChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.d("AudioFocus","Audio focus received");
        } else {
            Log.d("AudioFocus","Audio focus NOT received");
        }
    }

    private AudioManager.OnAudioFocusChangeListener focusChangeListener =
            focusChange -> {
                AudioManager am = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
                switch (focusChange) {

                    case AudioManager.AUDIOFOCUS_GAIN:
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        break;

                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        break;

                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        break;

                    case AudioManager.AUDIOFOCUS_REQUEST_FAILED:

                        break;

                    case 101:
                        Log.d(TAG, "MUTE");
                        break;
                }
            };

    @AfterViews
    void initActivity() {
        // Asks the radio factory to stop radio while the page opens; resumeRadioIfNeeded can start
        // it again when local playback pauses or the view is destroyed.
        PlayingRadioFactory.getInstance().stopTemporary();
        if (showToolbar) {
            setToolbar();
        }
        hideStatusBar();
        setupActivityReceiver();
        // The current category is cleared on each page open; categorySubscriptionFail is the place
        // that sets one again, when the category has packages.
        uiUtils.setCurrentCategory(null);
        // A copy is taken so that later removal of the playing item in showEntries never touches
        // the list in uiUtils.
        categoryItems = new ArrayList<>(uiUtils.currentCategoryItems);
        categoryName = uiUtils.currentCategoryName;
        // fall back to the gallery name of the current navigation item
        if ((categoryName == null || categoryName.equals("")) && uiUtils.currentNavItem.containsKey("type")
                && uiUtils.currentNavItem.get("type").equals("gallery")
                && uiUtils.currentNavItem.containsKey("value")) {
            categoryName = (String) uiUtils.currentNavItem.get("value");
            uiUtils.currentCategoryName = categoryName;
        }
        // Colours and layout come first so the player is sized before initView starts loading. The
        // load event is logged last, after initView has had the chance to set the playing item
        // fields.
        setupColors();
        setPlayPageView(getResources().getConfiguration());
        initView();
        logPlayerLoadEvent();
    }

    /**
     * Unlike sendPlayerAnalytics, every item type is recorded as an item id here, with entry, then
     * channel, then live entry taking precedence.
     */
    private void logPlayerLoadEvent() {
        if (entry != null) {
            pvpPlayerAnalyticsHelper.setItemId(entry.id);
            pvpPlayerAnalyticsHelper.setVideoName(entry.name);
        } else if (channel != null) {
            pvpPlayerAnalyticsHelper.setItemId(channel.getId());
            pvpPlayerAnalyticsHelper.setVideoName(channel.name);
        } else if (liveEntry != null) {
            pvpPlayerAnalyticsHelper.setItemId(liveEntry.id);
            pvpPlayerAnalyticsHelper.setVideoName(liveEntry.name);
        }
        pvpPlayerAnalyticsHelper.logEvent("cpll");
    }

    /**
     * Runs at page start and again after a video ad or Kidoz interstitial finishes. When a
     * SAVideoAd is configured and not yet played, it only starts the ad, and the ad listener calls
     * back here. Otherwise it lowers adPlayed and continues, so the second pass goes straight to
     * loading. With an embed player configured, entries go through a category lookup before the
     * player loads.
     */
    public void initView() {
        epgView = EPGView_.build(getContext());
        epgView.setEPGClickListener(this);
        epgView.setEPGLoadListener(this);
        // A zero bound means no EPG window has been computed in uiUtils yet. A computed window is
        // reused, so coming back to the page keeps the same EPG range.
        if (uiUtils.epgStart == 0 || uiUtils.epgEnd == 0) {
            defineEpgTimeWindow();
        }

        epgView.startOfEpg = uiUtils.epgStart;
        epgView.endOfEpg = uiUtils.epgEnd;
        // On TV the EPG view is built but not placed on the page; the overlay fragment receives it
        // through showChannelsEpg.
        if (!this.pvpHelper.isTvScreen()) {
            epg_container.addView(epgView);
        }

        download_btn.setOnClickListener(this);
        delete_btn.setOnClickListener(this);

        // initSAVideo raises adPlayed, so the call made when the ad finishes takes the else branch
        // and lowers the flag again.
        if (pvpHelper.isSAVideoEnable() && pvpHelper.getSAVideoID() > 0 && !uiUtils.adPlayed) {
            int saVideoId = pvpHelper.getSAVideoID();
            initSAVideo(saVideoId);
        } else {
            uiUtils.adPlayed = false;
            embedSrc = pvpHelper.getEmbedPlayerSrc();
            embedBaseUrl = pvpHelper.getEmbedPlayerBaseUrl();
            // Embed mode needs a playing entry and a non-empty base URL and source. Its category
            // is then fetched, and categoryRequestSuccess or categoryRequestFail continues into
            // monitizationResult.
            if (uiUtils.getCurrentlyPlayingEntry() != null && embedBaseUrl != null && !embedBaseUrl.equals("") && embedSrc != null && !embedSrc.equals("")) {
                categoryModel.getCategory(uiUtils.getCurrentlyPlayingEntry().categories, this, null);
            } else {
                loadingBambooPlayer();
            }
            if (pvpHelper.isGoogleMobileAdsEnabled()) {
                initAdMob();
            } else {
                adView.setVisibility(View.GONE);
            }
            if (pvpHelper.getSABannerID() > 0) {
                int saBannerId = pvpHelper.getSABannerID();
                initSABanner(saBannerId);
            } else {
                sa_banner_ad.setVisibility(View.GONE);
            }
            if (uiUtils.channels != null) {
                channels = uiUtils.channels;
            }
        }
    }

    /**
     * Works in Unix seconds. The window starts catchUpWindow before now, rounded up to the next
     * full hour in the device's time zone, and spans the catch-up window plus three more hours.
     * Example with catch-up on and now at 14:20: the raw start is 02:20, which rounds to 03:00,
     * and the end is 03:00 plus 12 h plus 3 h, which is 18:00.
     */
    private void defineEpgTimeWindow() {
        long now = System.currentTimeMillis() / 1000L;
        int catchUpWindow = pvpHelper.getCatchUpEnabled() ? 43200 : 7200; // 12 or 2 hours
        int loadingTime = 10800; // 3 hours
        long start = now - catchUpWindow;
        long windowStart = start;
        Date startDate = new Date(start * 1000L);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        int startMinute = calendar.get(Calendar.MINUTE);
        if (startMinute > 0) { // round up to the next full hour
            windowStart += ((60 - startMinute) * 60);
        }
        long windowEnd = windowStart + catchUpWindow + loadingTime;
        uiUtils.epgStart = windowStart;
        uiUtils.epgEnd = windowEnd;
    }

    /**
     * UiThread makes the generated subclass run this on the main thread. The banner loads with a
     * transparent background and is made visible and played only when adLoaded arrives; every
     * other event is ignored.
     */
    @UiThread
    public void initSABanner(int saBannerId) {
        if (sa_banner_ad != null) {
            sa_banner_ad.setConfigurationProduction();
            sa_banner_ad.setColorTransparent();
            sa_banner_ad.load(saBannerId);
            sa_banner_ad.setListener((placementId, event) -> {
                switch (event) {
                    case adEmpty:
                        break;
                    case adLoaded:
                        sa_banner_ad.setVisibility(View.VISIBLE);
                        sa_banner_ad.play(getContext());
                        break;
                    case adAlreadyLoaded:
                        break;
                    case adFailedToLoad:
                        break;
                    case adFailedToShow:
                        break;
                    case adShown:
                        break;
                    case adClicked:
                        break;
                    case adClosed:
                        break;
                    case adEnded:
                        break;
                }
            });
        }
    }

    /**
     * Raises adPlayed before loading, so a rerun of initView skips the ad. adLoaded and
     * adAlreadyLoaded play it. adEmpty, a failed load or show, and adClosed rerun initView, each
     * guarded by adPlayed; initView lowers that flag, so only the first of these events causes a
     * rerun.
     */
    public void initSAVideo(int saVideoId) {
        uiUtils.adPlayed = true;
        SAVideoAd.setConfigurationProduction();
        SAVideoAd.setOrientationPortrait();
        if (pvpHelper.isAwesomeAdsCloseButtonEnabled()) {
            SAVideoAd.enableBackButton();
            SAVideoAd.enableCloseButton();
        }
        SAVideoAd.setCloseAtEnd(true);
        SAVideoAd.load(saVideoId, getContext());
        SAVideoAd.setListener((placementId, event) -> {
            switch (event) {
                case adEmpty:
                    Log.d(TAG, "adEmpty");
                    if (uiUtils.adPlayed) {
                        initView();
                    }
                    break;
                case adLoaded:
                    Log.d(TAG, "adLoaded");
                    SAVideoAd.play(saVideoId, getContext());
                    break;
                case adAlreadyLoaded:
                    Log.d(TAG, "adAlreadyLoaded");
                    SAVideoAd.play(saVideoId, getContext());
                    break;
                case adFailedToLoad:
                    Log.d(TAG, "adFailedToLoad");
                    if (uiUtils.adPlayed) {
                        initView();
                    }
                    break;
                case adFailedToShow:
                    Log.d(TAG, "adFailedToShow");
                    if (uiUtils.adPlayed) {
                        initView();
                    }
                    break;
                case adShown:
                    Log.d(TAG, "adShown");
                    break;
                case adEnded:
                    Log.d(TAG, "adEnded");
                    break;
                case adClosed:
                    Log.d(TAG, "adClosed");
                    if (uiUtils.adPlayed) {
                        initView();
                    }
                    break;
                case adClicked:
                    Log.d(TAG, "adClicked");
                    break;
            }
        });
    }
    /**
     * The request asks for child-directed treatment when config says so. On load the banner is
     * shown and tagged true, and setPlayPageView reads that tag to decide whether to show the
     * banner again in portrait. Any exception during setup is swallowed, leaving the ad view as it
     * was.
     */
    @UiThread
    public void initAdMob() {
        try {
            AdRequest adRequest;

            if (pvpHelper.isGoogleMobileAdsTagForChildDirectedTreatmentEnabled()) {
                adRequest = new AdRequest.Builder()
                        .tagForChildDirectedTreatment(true)
                        .build();
            } else {
                adRequest = new AdRequest.Builder()
                        .build();
            }

            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                    adView.setTag(true);
                    Log.d(TAG, "onAdLoaded ");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d(TAG, "onAdFailedToLoad, error code: " + errorCode);
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdOpened() {
                    Log.d(TAG, "onAdOpened");
                }

                @Override
                public void onAdClicked() {
                    Log.d(TAG, "onAdClicked");
                }

                @Override
                public void onAdLeftApplication() {
                    Log.d(TAG, "onAdLeftApplication");
                }

                @Override
                public void onAdClosed() {
                    Log.d(TAG, "onAdClosed");
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Its task runs on the Timer's own background thread, not on the main thread.
     */
    private Timer historyTimer;

    public void setUserHistoryTimer() {
        // Only one history timer runs at a time. It posts every 10 s while the player plays, and
        // any failure cancels it for good.
        if (historyTimer == null) {
            historyTimer = new Timer();
            historyTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    makeUserHistoryTimerTask();
                }
            }, 0, 10000); // every 10 seconds
        }
    }

    /**
     * Called from the timer thread. History is sent only while the player is playing, so paused or
     * stopped playback posts nothing on that tick.
     */
    void makeUserHistoryTimerTask() {
        try {
            if (player.isPlaying()) {
                sendUserHistory();
            }
        } catch (Exception e) {
            PvpHelper.pvpLog("PLAY_PAGE_ACTIVITY", "Can't update user history: " + e.getMessage(), PvpHelper.logType.info, true);
            cancelUserHistoryTimer();
        }
    }

    /**
     * Only on-demand entries keep history; live entries and channels return early. The posted map
     * holds the entry id, the current position, the watch state when it is known, and expand set
     * to entry.
     */
    private void sendUserHistory() {
        if ((entry == null) || (player == null)) return;

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("entry", entry.id);
        params.put("time", player.getEntryCurrentPosition());
        // An unknown state is left out of the request instead of being sent as -1.
        int state = getWatchingState(player);
        if (state != -1) {
            params.put("state", state);
        }
        params.put("expand", "entry");
        userHistoryModel.postUserHistory(params);
    }

    /**
     * Returns item's playback state for user history.
     *
     * @param player The BambooPlayer.
     * @return -1 if unknown, 1 if watching, 2 if ended.
     */
    private int getWatchingState(BambooPlayer player) {
        float currentPosition = player.getEntryCurrentPosition();
        float duration = player.getEntryDuration();

        int state = -1;

        // -2.1474836E9 means unknown currentDuration
        if ((duration == -2.1474836E9f) || (duration == 0) || (currentPosition == -1)) {
            state = -1;
        } else {
            float percents = currentPosition / duration;
            // Example: 540 of 600 gives 0.9, so the state is 1, while 585 of 600 gives 0.975,
            // which is above the threshold, so the state is 2.
            if (percents > 0.95) {
                state = 2; // ended
            } else {
                state = 1; // watching
            }
        }

        return state;
    }

    void cancelUserHistoryTimer() {
        // Runs on the timer's thread, while onDestroyView may clear the field on the main thread.
        Timer timer = historyTimer;
        if (timer != null) {
            timer.cancel();
        }
    }

    // Monitization

    public void monitizationResult(PvpCategory category) {
        // The category only matters in auto player mode with a non-empty monetizationType. A
        // subscription category is verified first, and categorySubscriptionSuccess or
        // categorySubscriptionFail continues from there. Every other case, a null category
        // included, goes straight to loadingBambooPlayer.
        if (pvpHelper.getForcePlayerType().equals("auto") && category != null && category.info != null
                && category.info.containsKey("monetizationType") && category.info.get("monetizationType") != null
                && !category.info.get("monetizationType").equals("")) {
            String monet = (String) category.info.get("monetizationType");

            if (monet != null && monet.equals("subscription")) {
                categoryModel.verifySubscriptionForCategoryId(category, entry, this);
            } else {
                loadingBambooPlayer();
            }
        } else {
            loadingBambooPlayer();
        }
    }

    /**
     * Sets this fragment as the player's listener and creates a fresh overlay fragment before
     * anything plays, because startVideo and the channel callbacks use playerOverlayFragment. The
     * item is then read from uiUtils, canPlay chooses between checkIfPaid and the country block
     * dialog, and entries with history enabled start the history timer.
     */
    public void loadingBambooPlayer() {
        // Read again from config on every load; the DPAD and centre key branches in
        // dispatchKeyEvent depend on it.
        catchUp = pvpHelper.getCatchUpEnabled();
        player.setPlayerInterface(this);
        playerOverlayFragment = BambooPlayerOverlayFragment_.newInstance(getContext());
        // play content
        entry = uiUtils.getCurrentlyPlayingEntry();
        liveEntry = uiUtils.getCurrentlyPlayingLiveEntry();
        channel = uiUtils.getCurrentlyPlayingChannel();

        if (canPlay()) {
            checkIfPaid();
        } else {
            // show someone that it is blocked in your country
            blockByCountry();
        }

        // Catch-up controls are turned on only for channels and live entries on phones; on TV,
        // catch-up runs through the remote keys in dispatchKeyEvent.
        if (catchUp && (channel != null || liveEntry != null) && !pvpHelper.isTvScreen()) {
            player.kaltura_player_controls.setCatchUpMobile(true);
        }

        if (entry != null) {
            if (pvpHelper.isHistoryEnabled()) {
                setUserHistoryTimer();
            }
        }
    }

    /**
     * Each receiver listens for one app broadcast action: login change, app moved to background,
     * app moved to foreground, and beacon failure.
     */
    private BroadcastReceiver loginReceiver, backgroundReceiver, foregroundReceiver, beaconReceiver;

    void setupActivityReceiver() {
        // Each receiver field is checked before use, so repeated calls from initActivity and
        // onResume create each receiver once. They are unregistered and cleared on pause or stop,
        // so the next call registers them again.
        if (loginReceiver == null) {
            loginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // While a download flow is open, a login change does not restart playback.
                    if (!isDownloadAction) {
                        retryLoadingVideo();
                    }
                }
            };
            // Registered on the host activity, so unsubscribeFromReceivers unregisters it through
            // the same activity.
            mActivity.registerReceiver(loginReceiver, new IntentFilter("userLoginChanged"));
        }

        if (backgroundReceiver == null) {
            backgroundReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Moving to the background stops a visible, playing player and cancels the
                    // still-watching prompt.
                    if (player.getVisibility() == View.VISIBLE && player.isPlaying()) {
                        player.stop();
                    }
                    cancelStillWatchingTimer();
                }
            };
            mActivity.registerReceiver(backgroundReceiver, new IntentFilter("PvpAppBackgroundNotification"));
        }

        if (foregroundReceiver == null) {
            foregroundReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Returning to the foreground repeats the same country and payment checks as
                    // the first load, so playback restarts through checkIfPaid.
                    if (canPlay()) {
                        checkIfPaid();
                    } else {
                        // show someone that it is blocked in your country
                        blockByCountry();
                    }
                }
            };
            mActivity.registerReceiver(foregroundReceiver, new IntentFilter("PvpAppForegroundNotification"));
        }

        if (beaconReceiver == null) {
            beaconReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    showBeaconFailAlert();
                }
            };
            mActivity.registerReceiver(beaconReceiver, new IntentFilter("BeaconFailedBroadcast"));
        }
    }

    void showBeaconFailAlert() {
        // Playback pauses under the dialog. The only button calls exitActivity, which stops the
        // player unless an ad flag is raised.
        player.pause();

        new AlertDialog.Builder(getContext())
                .setTitle(localizationHelper.localizedString(""))
                .setMessage(localizationHelper.localizedString(getString(R.string.player_playback_dialog_interrupted)))
                .setPositiveButton(localizationHelper.localizedString(getString(R.string.player_playback_dialog_ok)),
                        (dialog, which) -> {
                            exitActivity();
                        })
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adds the Cast listener again after clean removed it on pause; if the Cast context was
        // never obtained, the exception is swallowed.
        try {
            mCastContext.getSessionManager().addSessionManagerListener(
                    mSessionManagerListener, CastSession.class);
        }catch (Exception e){}
        // A player that is not playing is resumed together with the beacon; any exception from
        // either call is ignored.
        if (player != null && !player.isPlaying()) {
            try {
                beaconHelper.start();
                player.resume();
            } catch (Exception e) {
            }
        }
        setupActivityReceiver();
    }

    /**
     * Shared teardown for onPause, onStop and onDestroyView, so it can run several times during
     * one exit. Apart from beaconHelper.stop, each step either checks for null or runs inside a
     * try.
     */
    private void clean() {
        beaconHelper.stop();
        cancelScheduleHideTimer();
        cancelStillWatchingTimer();
        cancelEpgTimer();
        unsubscribeFromReceivers();
        try {
            mCastContext.getSessionManager().removeSessionManagerListener(
                    mSessionManagerListener, CastSession.class);
        }catch (Exception e){}
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused on TV whatever the config says; on phones the background playback
        // flag decides.
        if (!pvpHelper.isAllowBackgroundPlayback() || pvpHelper.isTvScreen()) {
            if (player.getVisibility() == View.VISIBLE && player.isPlaying()) {
                player.pause();
            }
        }
        clean();
    }

    private void unsubscribeFromReceivers() {
        // Unregistering a receiver that is not registered throws, so the calls stay inside a try.
        try {
            if (loginReceiver != null) {
                mActivity.unregisterReceiver(loginReceiver);
                loginReceiver = null;
            }
            if (backgroundReceiver != null) {
                mActivity.unregisterReceiver(backgroundReceiver);
                backgroundReceiver = null;
            }
            if (foregroundReceiver != null) {
                mActivity.unregisterReceiver(foregroundReceiver);
                foregroundReceiver = null;
            }
            if (beaconReceiver != null) {
                mActivity.unregisterReceiver(beaconReceiver);
                beaconReceiver = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unlike onPause, this checks only the background playback flag, and it stops the player
        // rather than pausing it.
        if (!pvpHelper.isAllowBackgroundPlayback()) {
            if (player.getVisibility() == View.VISIBLE && player.isPlaying()) {
                player.stop();
            }
        }
        clean();
        // Pairs with the register call in onStart, so download progress events arrive only while
        // the fragment is started.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        try {
            // Unregisters the observer added in audioFocus and lowers adPlayed, so the next play
            // page starts with its video ad again.
            getContext().getContentResolver().unregisterContentObserver(pvpSettingObserver);
            uiUtils.adPlayed = false;
            // While a Kidoz interstitial is showing, the player is not stopped. Any exception
            // in the try is swallowed, so logLastPlayDuration may be skipped.
            if (!uiUtils.kidozInterstitialPlaying) {
                exitActivity();
            }
            pvpPlayerAnalyticsHelper.logLastPlayDuration();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // adPlayed is lowered before exitActivity runs below, so an ad flag left from this page
        // does not stop exitActivity from stopping the player.
        uiUtils.adPlayed = false;
        if (player.getVisibility() == View.VISIBLE && player.isPlaying()) {
            player.stop();
        }

        // On the gallery host, PlaybackService is stopped together with the view.
        if (mActivity instanceof BambooGalleryActivity) {
            mActivity.stopService(new Intent(mActivity, PlaybackService.class));
        }

        resumeRadioIfNeeded();

        clean();
        // Cancelled and cleared here, so the next view can start a new history timer through
        // setUserHistoryTimer.
        if (historyTimer != null) {
            historyTimer.cancel();
            historyTimer = null;
        }
        // The same interstitial rule skips exitActivity.
        if (!uiUtils.kidozInterstitialPlaying) {
            exitActivity();
        }
        super.onDestroyView();

        // Once the view is gone, the home-as-up arrow from setToolbar is turned off and, on the
        // gallery host, the custom menu icon is put back.
        if (mActivity != null) {
            ActionBar actionBar = ((AppCompatActivity) mActivity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);

                if (mActivity instanceof BambooGalleryActivity) {
                    ((BambooGalleryActivity) mActivity).setupCustomMenuIcon();
                }
            }
        }
    }

    /**
     * Every colour comes from a config key through pvpColors; chip icons and backgrounds follow
     * the secondary text and background colours.
     */
    public void setupColors() {
        activity_play_page_layout.setBackgroundColor(pvpColors.getParsingColorFromConfig("backgroundColor"));
        entry_title.setTextColor(pvpColors.getParsingColorFromConfig("playPagePrimaryTextColor"));
        // When the background and primary text colour strings match, ignoring case, the
        // description switches from the secondary text colour to the secondary highlight colour.
        if (pvpColors.getColorHexStringFromConfig("backgroundColor").equalsIgnoreCase(pvpColors.getColorHexStringFromConfig("primaryTextColor"))) {
            entry_desc.setTextColor(pvpColors.getParsingColorFromConfig("secondaryHighlightColor"));
        } else {
            entry_desc.setTextColor(pvpColors.getParsingColorFromConfig("playPageSecondaryTextColor"));
        }
        duration_chip.setTextColor(pvpColors.getParsingColorFromConfig("playPageSecondaryTextColor"));

        category_chip.setChipIconTint(ColorStateList.valueOf(pvpColors.getParsingColorFromConfig("playPageSecondaryTextColor")));
        duration_chip.setChipIconTint(ColorStateList.valueOf(pvpColors.getParsingColorFromConfig("playPageSecondaryTextColor")));
        category_chip.setBackgroundColor(pvpColors.getParsingColorFromConfig("backgroundColor"));
        duration_chip.setBackgroundColor(pvpColors.getParsingColorFromConfig("backgroundColor"));

        duration_chip.setChipBackgroundColor(ColorStateList.valueOf(pvpColors.getParsingColorFromConfig("backgroundColor")));
        category_chip.setChipBackgroundColor(ColorStateList.valueOf(pvpColors.getParsingColorFromConfig("backgroundColor")));
        duration_chip.setChipIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_clock));
        duration_chip.setChipIconTint(ColorStateList.valueOf(pvpColors.getParsingColorFromConfig("playPageSecondaryTextColor")));

        // Alpha 180 out of 255 makes the channel number background about 71 percent opaque.
        channel_number_indicator.setBackgroundColor(
                ColorUtils.setAlphaComponent(pvpColors.getParsingColorFromConfig("epgBackgroundColor"), 180));
        channel_number_indicator.setTextColor(pvpColors.getParsingColorFromConfig("epgHighlightColor"));

        download_progress.setTextColor(pvpColors.getParsingColorFromConfig("playPagePrimaryTextColor"));

        share_btn.setImageTintList(ColorStateList.valueOf(pvpColors.getParsingColorFromConfig("playPagePrimaryTextColor")));
    }

    /**
     * An item counts as paid when its info price parses above zero or its packageId is non-empty;
     * a price that does not parse, such as "abc", counts as 0. Paid items on TV without TV
     * purchase are blocked. Other paid items are checked through verifyPurchaseForEntryId, which
     * answers in entryPurchaseSuccess or entryPurchaseFail. Free items and items without info go
     * to checkChannelAndStartVideo.
     */
    public void checkIfPaid() {
        // first init video content
        initializeVideoPage();
        String entryId = "";
        PvpEntryInfo info = null;
        if (entry != null) {
            entryId = entry.id;
            info = entry.info;
        } else if (liveEntry != null) {
            entryId = liveEntry.id;
            info = liveEntry.info;
        } else if (channel != null) {
            entryId = channel.entry.id;
            info = channel.entry.info;
        }

        if (info != null) {
            float price = 0f;
            try {
                price = Float.parseFloat(info.price);
            } catch (Exception e) {
            }
            if (price > 0 || !info.packageId.equalsIgnoreCase("")) {
                if (pvpHelper.isTvScreen() && !pvpHelper.isTvPurchaseEnabled()) {
                    purchaseBlocked();
                } else {
                    entryModel.verifyPurchaseForEntryId(entryId, this);
                }
            } else {
                checkChannelAndStartVideo();
            }
        } else {
            checkChannelAndStartVideo();
        }
    }

    /**
     * Puts up the loading state before any purchase check. The player shows a thumbnail sized 800
     * by 450, or 2560 by 1440 on TV, and the details are filled with the purchase flag set, which
     * hides the download button and skips building the related list. Any failure is swallowed so
     * the payment check still runs.
     */
    private void initializeVideoPage() {
        try {
            entry = uiUtils.getCurrentlyPlayingEntry();
            liveEntry = uiUtils.getCurrentlyPlayingLiveEntry();
            channel = uiUtils.getCurrentlyPlayingChannel();
            Uri thumbnailUrl = null;
            int width = 800, height = 450;
            if (pvpHelper.isTvScreen()) {
                width = 2560;
                height = 1440;
            }
            if (entry != null) {
                thumbnailUrl = entry.generateThumbnailURL(getActivity(), width, height, 3);
            } else if (channel != null) {
                thumbnailUrl = channel.entry.generateThumbnailURL(getActivity(), width, height, 3);
            } else if (liveEntry != null) {
                thumbnailUrl = liveEntry.generateThumbnailURL(getActivity(), width, height, 3);
            }
            String thumb = thumbnailUrl != null ? thumbnailUrl.toString() : "";
            if (player != null) {
                player.setLoadingState(thumb);
            }
            fillEntryDetails(true);
        } catch (Exception e) {
        }
    }

    /**
     * Cannot be cancelled, so the user has to press OK. Inside a download flow, OK only ends the
     * flow; otherwise it leaves the page with a back press.
     */
    void purchaseBlocked() {
        new AlertDialog.Builder(getContext())
                .setTitle(localizationHelper.localizedString(getString(R.string.premium_content)))
                .setMessage(localizationHelper.localizedString(getString(R.string.tv_purchase_locked)) + pvpHelper.getWebsiteText())
                .setPositiveButton(localizationHelper.localizedString(getString(R.string.ok)),
                        (dialog, which) -> {
                            if (isDownloadAction) {
                                isDownloadAction = false;
                            } else {
                                backPressDelayed();
                            }
                        })
                .setCancelable(false)
                .show();
    }

    /**
     * Uses the same order as checkIfPaid: entry, then live entry, then the channel's entry. With
     * none set, the pair holds an empty id and null info.
     */
    private Pair<String, PvpEntryInfo> getEntryInfoPair() {
        String entryId = "";
        PvpEntryInfo info = null;
        if (entry != null) {
            info = entry.info;
            entryId = entry.id;
        } else if (liveEntry != null) {
            info = liveEntry.info;
            entryId = liveEntry.id;
        } else if (channel != null) {
            info = channel.entry.info;
            entryId = channel.entry.id;
        }
        return new Pair<>(entryId, info);
    }

    /**
     * Playback is allowed in an allowed country, or for users with the manager role or the bypass
     * flag. Every check in a blocked country is logged to Firebase, even when the role or the
     * bypass flag lets the user play, and the data field records which exception applied.
     */
    private boolean canPlay() {
        PvpUser user = pvpHelper.getCurrentUser();
        boolean isCountryAllowed = pvpHelper.isCountryAllowed();
        boolean isAdmin = user != null && user.hasRole(PvpUser.userRole.managerRole) ? true : false;
        boolean bypassCountryRestrictions = user != null && user.bypassCountryRestriction();

        if (!isCountryAllowed) {
            String analyticsMessage = "country_not_allowed";
            if (isAdmin)
                analyticsMessage = "isAdmin";
            else if (bypassCountryRestrictions)
                analyticsMessage = "bypassCountryRestriction";

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle bundle = new Bundle();
            bundle.putString("user_udid", sharedPreferences.userDeviceId().get());
            if (pvpHelper.getCurrentUser() != null) {
                bundle.putString("userId", pvpHelper.getCurrentUser() != null ? pvpHelper.getCurrentUser().id : null);
            }
            bundle.putString("data", analyticsMessage);
            mFirebaseAnalytics.logEvent("country_not_allowed", bundle);
        }
        return isCountryAllowed || isAdmin || bypassCountryRestrictions;
    }

    /**
     * OK calls onPlayerError, which only stops PlaybackService on the gallery host; the page stays
     * open.
     */
    void blockByCountry() {
        new AlertDialog.Builder(getContext())
                .setTitle(localizationHelper.localizedString(getString(R.string.player_country_blocked_dialog)))
                .setMessage(localizationHelper.localizedString(getString(R.string.player_country_blocked_dialog_text)))
                .setPositiveButton(localizationHelper.localizedString(getString(R.string.ok)),
                        (dialog, which) -> {
                            onPlayerError();
                        })
                .setCancelable(false)
                .show();
    }

    /**
     * A live entry without a channel is first looked up as a channel by the live entry's id, and
     * channelRequestSuccess stores the result and calls startVideo. Any other item starts at once.
     */
    private void checkChannelAndStartVideo() {
        if (liveEntry != null && channel == null) {
            channelModel.getChannel(liveEntry.id, this, true, true);
        } else {
            startVideo();
        }
    }

    /**
     * Only channels and live entries open the EPG, and only when mobile EPG is enabled; those two
     * fields are reloaded from uiUtils first.
     */
    private void prepareEpgUi() {
        boolean isEpgEnabled = pvpHelper.isEnableChannelMobileEpg();

        if (isEpgEnabled) {
            this.liveEntry = uiUtils.getCurrentlyPlayingLiveEntry();
            this.channel = uiUtils.getCurrentlyPlayingChannel();
            boolean isUiPlayerItem = liveEntry != null || channel != null;
            if (isUiPlayerItem) {
                showEpgOverlay();
            }
        }
    }

    /**
     * Reloads the item from uiUtils, so callers must set it there first. Entries make the player
     * visible and log a select event, while channels and live entries play without that event.
     * Category data, details, overlay and EPG are refreshed afterwards. Any exception is printed
     * and the remaining steps are skipped.
     */
    public void startVideo() {
        try {
            entry = uiUtils.getCurrentlyPlayingEntry();
            liveEntry = uiUtils.getCurrentlyPlayingLiveEntry();
            channel = uiUtils.getCurrentlyPlayingChannel();
            player.hideProgress();
            if (entry != null) {
                player.setVisibility(View.VISIBLE);
                player.playEntry(entry);
                sendFirebaseEvent("entry", entry.id, entry.name);
            } else if (channel != null) {
                player.playChannel(channel);
            } else if (liveEntry != null) {
                player.playLiveEntry(liveEntry);
            }

            categoryItems = new ArrayList<>(uiUtils.currentCategoryItems);
            categoryName = uiUtils.currentCategoryName;

            fillEntryDetails();
            setupOverlayFragment();

            prepareEpgUi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs Firebase select_content with the device id and user id, then tags the player analytics
     * helper with the same item and logs its cclk event.
     */
    private void sendFirebaseEvent(String contentType, String itemId, String itemName) {
        Bundle bundle = new Bundle();
        bundle.putString("user_udid", sharedPreferences.userDeviceId().get());
        bundle.putString("userId", pvpHelper.getCurrentUser() != null ? pvpHelper.getCurrentUser().id : null);
        bundle.putString("content_type", contentType);
        bundle.putString("item_id", itemId);
        bundle.putString("item_name", itemName);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        pvpPlayerAnalyticsHelper.setItemId(itemId);
        pvpPlayerAnalyticsHelper.setVideoName(itemName);
        pvpPlayerAnalyticsHelper.logEvent("cclk");
    }

    /**
     * Stops the player, and on TV also destroys it, unless the video ad flag or the Kidoz
     * interstitial flag is raised. Errors from the player are ignored, and the fragment itself is
     * not closed.
     */
    void exitActivity() {
        if (!uiUtils.adPlayed) {
            if (!uiUtils.kidozInterstitialPlaying) {
                try {
                    player.stop();
                    if (pvpHelper.isTvScreen()) {
                        player.onDestroy();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * isAdded guards against player callbacks that arrive after the fragment is detached, when
     * getResources would throw.
     */
    private void updatePlayerAspectRatio() {
        if (isAdded()) {
            setPlayPageView(getResources().getConfiguration());
        }
    }

    /**
     * The optional flag decides the last step: with no argument or false, the related list is
     * rebuilt through showEntries; with true, the download button is hidden instead. Download and
     * delete buttons follow offline mode and whether the entry's file is already stored.
     */
    private void fillEntryDetails(boolean... isRequestPurchaseEntry) {
        String[] entCategories = {};
        if (entry != null) {
            entryId = entry.id;
            entryName = entry.getName(getContext());
            entryDescription = entry.getDescription(getContext());
            String duration = entry.formattedTime();
            duration_chip.setText(duration);
            duration_chip.setVisibility(entry.duration == 0 ? View.GONE : View.VISIBLE);

            if (isFileExistUseCase.isFileExist(entry.id)) {
                delete_btn.setVisibility(pvpHelper.getOfflineModeEnabled() ? View.VISIBLE : View.GONE);
            } else {
                download_btn.setVisibility(pvpHelper.getOfflineModeEnabled() ? View.VISIBLE : View.GONE);
            }

            entCategories = entry.categories.split(",");
        } else if (liveEntry != null) {
            entryId = liveEntry.id;
            entryName = liveEntry.getName(getContext());
            entryDescription = liveEntry.getDescription(getContext());
            category_chip_group.setVisibility(View.GONE);
            download_btn.setVisibility(View.GONE);
            delete_btn.setVisibility(View.GONE);
            entCategories = liveEntry.categories.split(",");
        } else if (channel != null) {
            entryId = channel.getId();
            entryName = channel.name;
            category_chip_group.setVisibility(View.GONE);
            download_btn.setVisibility(View.GONE);
            delete_btn.setVisibility(View.GONE);
            if (channel.entry != null) {
                PvpLiveEntry pvpLiveEntry = channel.entry;
                entCategories = pvpLiveEntry.categories.split(",");
                entryDescription = pvpLiveEntry.description;
            } else {
                entryDescription = "";
                category_chip.setVisibility(View.GONE);
            }
        }

        try {
            String entryName = this.entryName;

            // Titles longer than 23 characters are cut to 20 characters plus an ellipsis, so a
            // 30-character name shows its first 20 characters followed by "...", while a
            // 23-character name shows in full.
            if (entryName.length() > 23) {
                entryName = entryName.substring(0, 20) + "...";
            }
            main_toolbar_title.setText(entryName);
        } catch (Exception e) {
        }

        entry_title.setText(entryName);
        entry_desc.setText(entryDescription);

        if (pvpHelper.isTvScreen()) {
            vod_fragment_play_page.setVisibility(View.GONE);
            epg_container.setVisibility(View.GONE);
        } else {
            entry_title.setTextSize(20);
            entry_desc.setTextSize(14);
        }

        if (!isOverlayShowing) {
            hideChannelNumber();
        }

        if (entCategories.length > 0) {
            if (category_chip_group.getChildCount() > 0) {
                // Keeps the first two children of the group and removes every chip after them, so
                // repeated calls do not pile up old category chips.
                category_chip_group.removeViews(2, category_chip_group.getChildCount() - 2);
            }
            // Each comma-separated category is a path, and only its last segment after ">" is
            // shown. For "Kids>Cartoons,Kids>Music,Cartoons" the TreeSet removes the duplicate and
            // sorts the rest, giving the chips Cartoons and Music.
            Set<String> categories = new TreeSet<>();
            for (String category : entCategories) {
                String[] catLabels = category.split(">");
                String categoryLabel = catLabels[catLabels.length - 1];
                categories.add(categoryLabel);
            }
            for (String p_category : categories) {
                addCategoryChip("", p_category);
            }
        } else {
            category_chip.setVisibility(View.GONE);
        }

        setupShareButton();

        if (isRequestPurchaseEntry.length == 0) {
            showEntries();
        } else {
            if (isRequestPurchaseEntry[0]) {
                download_btn.setVisibility(View.GONE); // hide download btn on auth
            } else {
                showEntries();
            }
        }
    }

    /**
     * The share intent is built at click time, so it always uses the current item's name and id.
     */
    private void setupShareButton() {
        if (pvpHelper.isAllowShare()) {
            share_btn.setVisibility(View.VISIBLE);
            share_btn.setOnClickListener(view -> {
                startActivity(Intent.createChooser(getShareVideoIntent(), null));
            });
        } else {
            share_btn.setVisibility(View.GONE);
        }
    }

    /**
     * ENTRY_NAME_NO_SPACE has to be replaced before ENTRY_NAME, because ENTRY_NAME is a prefix of
     * it. Example: for "My Show" with id 42, "ENTRY_NAME_NO_SPACE|ENTRY_ID" becomes "My_Show|42".
     */
    private Intent getShareVideoIntent() {
        Intent share = new Intent(Intent.ACTION_SEND);

        String shareText = pvpHelper.getShareText()
                .replace("ENTRY_NAME_NO_SPACE", getEntryName().replace(" ", "_"))
                .replace("ENTRY_NAME", getEntryName())
                .replace("ENTRY_ID", getEntryId());
        String shareSubject = pvpHelper.getShareSubject()
                .replace("ENTRY_NAME", getEntryName());
        share.putExtra(Intent.EXTRA_TEXT, shareText);
        share.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        share.setType("text/plain");

        return share;
    }

    /**
     * Tags each chip with categoryId and gives it the secondary text colour, the primary highlight
     * background and, when enabled, the 400 custom font.
     */
    private void addCategoryChip(String categoryId, String categoryName) {
        Chip chip = new Chip(category_chip_group.getContext());
        chip.setText(categoryName);
        chip.setTag(categoryId);
        chip.setTextColor(pvpColors.getParsingColorFromConfig("playPageSecondaryTextColor"));
        chip.setChipIconTint(ColorStateList.valueOf(pvpColors.getParsingColorFromConfig("playPageSecondaryTextColor")));
        chip.setChipBackgroundColor(ColorStateList.valueOf(pvpColors.getParsingColorFromConfig("primaryHighlightColor")));

        if (pvpHelper.isCustomFontsEnabled()) {
            chip.setTypeface(pvpHelper.getCustomFont("400"));
        }

        category_chip_group.addView(chip);
    }

    public void displayChannelNumber() {
        setChannelNumberOrName();
        channel_number_indicator.setVisibility(View.VISIBLE);
    }

    public void hideChannelNumber() {
        channel_number_indicator.setVisibility(View.GONE);
    }


    /**
     * Channels without a positive number show their name instead; with no channel set, the
     * indicator keeps its old text.
     */
    public void setChannelNumberOrName() {
        if (channel != null) {
            if (channel.getChannelNumber() > 0) {
                channel_number_indicator.setText(channel.getChannelNumberStr());
            } else {
                channel_number_indicator.setText(channel.name);
            }
        }
    }

    /**
     * The first tick comes after 5 s and then every 10 s, on the timer thread. A timer is created
     * only when the static field is empty.
     */
    public void startEpgTimer() {
        if (epgTimer == null) {
            epgTimer = new Timer();
            epgTimerTimerTask = new TimerTask() {
                @Override
                public void run() {
                    updateCurrentPlayingItem();
                }
            };

            epgTimer.schedule(epgTimerTimerTask, 5000, 10000);
        }
    }

    /**
     * Called from the EPG timer while a channel plays live. When the schedule's current item ends
     * later than the selected EPG item, the live programme has moved on. The EPG selection follows
     * unless the channel has an EPG label, and a YouTube channel that is neither playing nor
     * paused starts at the new item. The analytics helper is then pointed at the selected item's
     * entry.
     */
    public void updateCurrentPlayingItem() {
        try {
            if (channel != null && epgView.isLive) {
                PvpChannelScheduleItem currentPlayingItem = channel.getCurrentItem(pvpHelper.getServerTimeOffset());
                PvpChannelScheduleItem selectedProgramItem = epgView.getSelectedEventItem();
                if (selectedProgramItem != null && currentPlayingItem.getEndTimeFromSchedule() > selectedProgramItem.getEndTimeFromSchedule()) {
                    int currentPlayingItemIndex = channel.getScheduleItems().indexOf(currentPlayingItem);
                    if (!channel.hasEpgLabel()) {
                        epgView.selectEvent(currentPlayingItemIndex);
                    }
                    if (channel.isYoutubeChannel()) {
                        if (ytPlayerState != PlayerConstants.PlayerState.PLAYING && ytPlayerState != PlayerConstants.PlayerState.PAUSED) {
                            player.playChannel(channel, currentPlayingItemIndex);
                        }
                    }
                }
                if (epgView.getSelectedEventItem() != null) {
                    pvpPlayerAnalyticsHelper.setCurrentPlayingItem(epgView.getSelectedEventItem().entry.id);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only stops PlaybackService on the gallery host; no message is shown here.
     */
    @Override
    public void onPlayerError() {
        if (mActivity instanceof BambooGalleryActivity) {
            mActivity.stopService(new Intent(mActivity, PlaybackService.class));
        }
    }

    /**
     * Each start resizes the player for the current orientation and starts the beacon; channels
     * with the still-watching option also restart that timer.
     */
    @Override
    public void onPlayerStart() {
        updatePlayerAspectRatio();
        beaconHelper.start();
        if (channel != null && pvpHelper.showStillWatchingDialog()) {
            startStillWatchingTimer();
        }
    }


    /**
     * A seek posts history at once instead of waiting for the next 10 s tick; for items other than
     * entries, sendUserHistory returns early.
     */
    @Override
    public void onPlayerSeeked() {
        sendUserHistory();
    }

    /**
     * Starting local playback stops radio, stops the Cast receiver and ends the Cast session, and
     * posts history. Pausing lets radio resume. In both cases the gallery's playback service is
     * told the new state and the entry name.
     */
    @Override
    public void onPlayerPlayPause(boolean isCurrentlyPlaying) {
        if (isCurrentlyPlaying) {
            stopRadio();
            if (mCastSession != null && mCastContext != null) {
                RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
                if (remoteMediaClient != null) {
                    remoteMediaClient.stop();
                }
                mCastContext.getSessionManager().endCurrentSession(true);
            }
            sendUserHistory();
        } else {
            resumeRadioIfNeeded();
        }

        if (getActivity() instanceof BambooGalleryActivity) {
            ((BambooGalleryActivity) getActivity()).updatePlaybackService(getEntryName(), isCurrentlyPlaying, false);
        }
    }

    /**
     * Restarts radio only on the gallery host, only when the radio factory allows a resume, and
     * only when radio is not already playing.
     */
    private void resumeRadioIfNeeded() {
        if (getActivity() instanceof BambooGalleryActivity &&
                PlayingRadioFactory.getInstance().isAllowResumeRadio() &&
                !PlayingRadioFactory.getInstance().isRadioPlaying()) {
            ((BambooGalleryActivity) getActivity()).startPlayRadio();
        }
    }

    private void stopRadio() {
        if (getActivity() instanceof BambooGalleryActivity) {
            ((BambooGalleryActivity) getActivity()).stopPlayRadio(true);
        }
    }

    @Override
    public void onPlayerVideoSizeChanged(int width, int height) {
        updatePlayerAspectRatio();
    }

    /**
     * Handles YouTube channels under the mobile EPG. ENDED moves on: in live mode the channel
     * plays again at its current item, otherwise the item after the selected one plays. PLAYING
     * after a pause in live mode either seeks to the live offset or switches to the current
     * programme. PAUSED with catch-up on leaves live mode. ytPlayerState keeps the last state for
     * these comparisons.
     */
    @Override
    public void onYoutubePlayerStateChanged(PlayerConstants.PlayerState state) {
        if (player != null && channel != null && pvpHelper.isEnableChannelMobileEpg()) {
            if (state == PlayerConstants.PlayerState.PAUSED) {
                resumeRadioIfNeeded();
            } else if (state == PlayerConstants.PlayerState.PLAYING) {
                stopRadio();
            }

            if (state == PlayerConstants.PlayerState.ENDED) {
                // In live mode the index is the programme now playing by server-adjusted time;
                // otherwise it is one past the selected programme, so selection 4 plays item 5.
                int index = channel.getCurrentItemPlayingPosition(pvpHelper.getServerTimeOffset());
                if (epgView.isLive) {
                    player.playChannel(channel);
                } else {
                    index = epgView.selectedProgramPosition + 1;
                    player.playChannel(channel, index);
                }
                epgView.selectEvent(index);
            } else if (state == PlayerConstants.PlayerState.PLAYING) {
                if (epgView.isLive && ytPlayerState == PlayerConstants.PlayerState.PAUSED) {
                    PvpChannelScheduleItem currentPlayingItem = channel.getCurrentItem(pvpHelper.getServerTimeOffset());
                    int index = channel.getCurrentItemPlayingPosition(pvpHelper.getServerTimeOffset());
                    if (index == epgView.selectedProgramPosition) {
                        // Negative offsets are clamped to 0 seconds before the seek.
                        float seekToTime = Math.max(0, currentPlayingItem.getSeekOffset(pvpHelper.getServerTimeOffset()));
                        player.seekYoutubeToSeconds(seekToTime);
                    } else {
                        player.playChannel(channel);
                        epgView.selectEvent(index);
                    }
                }
            } else if (state == PlayerConstants.PlayerState.PAUSED) {
                if (pvpHelper.getCatchUpEnabled()) {
                    epgView.isLive = false;
                }
            }
            ytPlayerState = state;
        }
    }

    /**
     * Index into categoryItems of the next item to auto-play. It wraps to 0 after the last item
     * and jumps to any item the user taps.
     */
    private int upNextIndex = 0;

    /**
     * With up-next on, completion plays categoryItems[upNextIndex] with no animation, because the
     * view is null, and then advances the index. With 3 items the order is 0, 1, 2, then back to
     * 0.
     */
    @Override
    public void onPlayerComplete() {
        if (pvpHelper.getUpNextEnabled() && categoryItems.size() > 0) {
            itemClicked(upNextIndex, null);
            handleNexteventAnalytics();
            if (upNextIndex < categoryItems.size() - 1) {
                upNextIndex = upNextIndex + 1;
            } else {
                upNextIndex = 0;
            }
        }
    }

    /**
     * Matches the exact class of the item, so subclasses do not match, and stamps analytics for
     * it. The entry, liveEntry or channel field is reassigned as a side effect. Failures, such as
     * an index past the end of the list, are swallowed.
     */
    private void handleNexteventAnalytics() {
        try {
            if (categoryItems.get(upNextIndex).getClass() == PvpEntry.class) {
                entry = (PvpEntry) categoryItems.get(upNextIndex);
                String entryName = entry.name;
                String entryId = entry.id;
                pvpPlayerAnalyticsHelper.setItemId(entryId);
                pvpPlayerAnalyticsHelper.setVideoName(entryName);
            } else if (categoryItems.get(upNextIndex).getClass() == PvpLiveEntry.class) {
                liveEntry = (PvpLiveEntry) categoryItems.get(upNextIndex);
                String liveEntryName = liveEntry.name;
                String liveEntryId = liveEntry.id;
                pvpPlayerAnalyticsHelper.setChannelId(liveEntryId);
                pvpPlayerAnalyticsHelper.setVideoName(liveEntryName);

            } else if (categoryItems.get(upNextIndex).getClass() == PvpChannel.class) {
                channel = (PvpChannel) categoryItems.get(upNextIndex);
                String channelName = channel.name;
                String channelId = channel.getId();
                pvpPlayerAnalyticsHelper.setChannelId(channelId);
                pvpPlayerAnalyticsHelper.setVideoName(channelName);

            }
            pvpPlayerAnalyticsHelper.logEvent("Next");
        } catch (Exception e) {
        }
    }

    /**
     * Adds the fullscreen flag to the host window, which hides the status bar while this page is
     * open.
     */
    void hideStatusBar() {
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Landscape makes the player full screen and hides the action bar, details, related list, EPG
     * and banner ad. Portrait brings them back and gives the player a 16:9 strip. readPlayer then
     * applies the new size in either orientation.
     */
    public void setPlayPageView(Configuration newConfig) {
        player.setFullScreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        // The gallery host is told whether the page is now in landscape.
        if (mActivity instanceof BambooGalleryActivity) {
            ((BambooGalleryActivity) mActivity).handleBottomNavigationView(
                    newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
        ((BambooGalleryActivity) mActivity).swipe_refresh_layout();
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup.LayoutParams params = player.getLayoutParams();

        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float screenWidthPx = metrics.widthPixels;
        ActionBar actionBar = ((AppCompatActivity) mActivity).getSupportActionBar();

        // Captured before the visibility changes below, so the layout listener at the end can
        // scroll back to it.
        final int entryInfoContainerScrollY = entry_info_container.getScrollY();

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Hide the action bar
            if (actionBar != null) {
                actionBar.hide();
            }

            entry_info.setVisibility(View.GONE);
            // Both values are MATCH_PARENT, so in landscape the player fills the container in both
            // directions.
            params.width = height;
            params.height = width;

            vod_fragment_play_page.setVisibility(View.GONE);
            epg_container.setVisibility(View.GONE);

            // The black background applies only to embed content on phones.
            if (embedSrc != null && !embedSrc.equals("") && !pvpHelper.isTvScreen()) {
                activity_play_page_layout.setBackgroundColor(Color.parseColor("#000000"));
            }

            // Every switch to landscape sends a full_screen analytics event through the player.
            player.sendGoogleAnalyticsEvent("full_screen");
            if (adView != null) {
                if (adView.getVisibility() == View.VISIBLE) {
                    adView.setVisibility(View.GONE);
                }
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            try {
                if (actionBar != null) {
                    actionBar.show();
                }
                entry_info.setVisibility(View.VISIBLE);
                params.width = width;
                // The player height keeps a 16:9 frame from the screen width in pixels, so a
                // 1080 px wide screen gives round(1080 / 1.78) = 607 px.
                params.height = Math.round(screenWidthPx / 1.78f);
                if (!pvpHelper.isTvScreen()) {
                    vod_fragment_play_page.setVisibility(View.VISIBLE);
                    boolean isEpgEnabled = pvpHelper.isEnableChannelMobileEpg();
                    // The EPG comes back only when a channel list exists, a channel is playing and
                    // mobile EPG is enabled.
                    if (channels != null && channel != null && isEpgEnabled) {
                        epg_container.setVisibility(View.VISIBLE);
                    }
                    // Config can hide entry details for channels; the value is cast to boolean, so
                    // config must store it as one.
                    if (channel != null && pvpHelper.getConfig().mobile.containsKey("disableEntryDetails")
                            && (boolean) pvpHelper.getConfig().mobile.get("disableEntryDetails")) {

                        entry_vod_info_container.setVisibility(View.GONE);
                        entry_desc_container.setVisibility(View.GONE);
                    }
                    if (embedSrc != null && !embedSrc.equals("")) {
                        activity_play_page_layout.setBackgroundColor(pvpColors.getParsingColorFromConfig("backgroundColor"));
                    }
                }
                if (pvpHelper.isGoogleMobileAdsEnabled()) {
                    // Only onAdLoaded sets the tag to true, so a banner that never loaded stays
                    // hidden.
                    if (adView.getTag() != null) {
                        if (adView.getTag() instanceof Boolean) {
                            boolean adLoaded = (boolean) adView.getTag();
                            if (adLoaded) {
                                adView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        readPlayer(params); // Set the width and height default values and show the player
        // restore the scroll position after the layout changes
        entry_info_container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                entry_info_container.scrollTo(entry_info_container.getScrollX(), entryInfoContainerScrollY);
                entry_info_container.removeOnLayoutChangeListener(this);
            }
        });
    }

    @Override
    public void toggleFullscreen(boolean fullScreen) {
        if (mActivity instanceof BambooGalleryActivity) {
            ((BambooGalleryActivity) mActivity).toggleFullscreen(fullScreen);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setPlayPageView(newConfig);
    }

    /**
     * Moves the container to the origin and shows it. Before Lollipop the player is detached and
     * added back with the new params; from Lollipop on only the params are set.
     */
    void readPlayer(ViewGroup.LayoutParams params) {
        video_view_container.setX(0);
        video_view_container.setY(0);
        video_view_container.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup parentPlayerView = (ViewGroup) player.getParent();
            if (parentPlayerView != null) {
                parentPlayerView.removeView(player);
                player.setLayoutParams(params);
                video_view_container.addView(player, params);
            }
        } else {
            player.setLayoutParams(params);
        }
    }

    /**
     * Turns the drawer indicator into a back arrow tinted with the toolbar text colour; any
     * failure, such as a missing action bar, is swallowed and leaves the toolbar unchanged.
     */
    public void setToolbar() {
        try {
            if (mActivity instanceof BambooGalleryActivity) {
                ((BambooGalleryActivity) mActivity).drawerToggle.setDrawerIndicatorEnabled(false);
            }
            ((AppCompatActivity) mActivity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            Drawable actionBarDrawable = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
            actionBarDrawable.setColorFilter(pvpColors.getParsingColorFromConfig("toolbarTextColor"), PorterDuff.Mode.SRC_ATOP);
            ((AppCompatActivity) mActivity).getSupportActionBar().setHomeAsUpIndicator(actionBarDrawable);
        } catch (Exception e) {
        }
    }

    /**
     * Guarded by isShowingFullEpgFragment, so it runs once until that flag is lowered. With EPG
     * enabled it hides the related list and details. With no channels yet, the first page of 10 is
     * requested for the stored EPG window using the nav item's sort, and channelEpgRequestSuccess
     * continues. With channels already present, the EPG is shown from them at once.
     */
    public void showEpgOverlay() {
        if (isShowingFullEpgFragment) {
            return;
        }

        isShowingFullEpgFragment = false;
        boolean isEpgEnabled = pvpHelper.isEnableChannelMobileEpg();
        if (isEpgEnabled) {
            epg_container.setVisibility(View.GONE);
            vod_fragment_play_page.setVisibility(View.GONE);
            entry_desc_container.setVisibility(View.GONE);
            entry_vod_info_container.setVisibility(View.GONE);
            entry_title.setVisibility(View.GONE);

            if (channels == null || (channels != null && channels.isEmpty())) {
                String sort = "";
                String paging = "{\"pageSize\":10}";

                isShowingFullEpgFragment = true;

                // The nav item's sort map is sent as JSON text; without one, sort stays empty.
                if (uiUtils.currentNavItem.get("sort") != null) {
                    LinkedHashMap rowItemValue = (LinkedHashMap) uiUtils.currentNavItem.get("sort");
                    JSONObject jsonObject = new JSONObject(rowItemValue);
                    sort = jsonObject.toString();
                }

                getChannelsEpg(sort, paging, uiUtils.epgStart, uiUtils.epgEnd);
            } else {
                isShowingFullEpgFragment = true;
                epg_container.setVisibility(View.VISIBLE);
                showChannelsEpg();
            }
        }
    }

    /**
     * Paging request from the EPG view. The new page is compared by name against channels, and
     * only names not already in the list are appended, together with the server count. A failed
     * request appends an empty list with a count of 0.
     */
    @Override
    public void loadEpgItems(int pageSize, int pageIndex) {
        String sort = "";
        String paging;

        if (uiUtils.currentNavItem.get("sort") != null) {
            LinkedHashMap rowItemValue = (LinkedHashMap) uiUtils.currentNavItem.get("sort");
            JSONObject jsonObject = new JSONObject(rowItemValue);
            sort = jsonObject.toString();
        }

        // For example, a page size of 10 and page index 2 give {"pageSize":10,"pageIndex":2}.
        paging = "{\"pageSize\":" + pageSize + ",\"pageIndex\":" + pageIndex + "}";

        channelModel.getChannelsEpg(new PvpChannelModelCallback() {
            @Override
            public void channelRequestSuccess(PvpChannel p_channel) {

            }

            @Override
            public void channelEpgRequestSuccess(ArrayList<PvpChannel> p_channels, int count) {
                // Example: a page of A, B and C against a list that already holds B appends only A
                // and C.
                ArrayList copyListu = new ArrayList(p_channels);
                for (PvpChannel newItem: p_channels) {
                    for (PvpChannel oldItem: channels) {
                        if (oldItem.name.equals(newItem.name)) {
                            copyListu.remove(newItem);
                            break;
                        }
                    }
                }
                uiUtils.channelsPageIndex = pageIndex;
                epgView.addPvpChannels(copyListu, count);
            }

            @Override
            public void channelScheduleRequestSuccess(PvpChannel channel) {

            }

            @Override
            public void channelRequestSuccess(ArrayList<PvpChannel> p_channels) {

            }

            @Override
            public void channelRequestFail() {
                epgView.addPvpChannels(new ArrayList<>(), 0);
            }
        }, sort, paging, uiUtils.epgStart, uiUtils.epgEnd);
    }

    /**
     * Runs on the main thread and requests channel EPG with this fragment as the callback.
     */
    @UiThread
    void getChannelsEpg(String sort, String paging, long start, long end) {
        channelModel.getChannelsEpg(this, sort, paging, start, end);
    }

    /**
     * A non-empty result shows the EPG and, on TV with preview on start, opens the overlay once.
     * An empty or null result brings back the entry layout: details, related list and title
     * reappear, the EPG flag is lowered so showEpgOverlay can try again, and the details are
     * refilled.
     */
    @Override
    public void channelEpgRequestSuccess(ArrayList<PvpChannel> p_channels, int count) {
        try {
            channels = p_channels;

            if (channels != null && channels.size() != 0) {
                if (epg_container != null) {
                    epg_container.setVisibility(View.VISIBLE);
                }
                showChannelsEpg();
                if (pvpHelper.isTvScreen() && pvpHelper.hasEpgPreviewOnStart() && !epgPreviewShown) {
                    epgPreviewShown = true;
                    showEpgPreview();
                }
            } else {
                entry_desc_container.setVisibility(View.VISIBLE);

                if (epg_container != null) {
                    epg_container.setVisibility(View.GONE);
                }

                vod_fragment_play_page.setVisibility(View.VISIBLE);

                entry_vod_info_container.setVisibility(View.VISIBLE);
                entry_title.setVisibility(View.VISIBLE);
                isShowingFullEpgFragment = false;

                fillEntryDetails();
            }

        } catch (Exception e) {

        }
    }

    public void showEpgPreview() {
        try {
            displayOverlayFragment();
        } catch (Exception e) {
        }
    }

    /**
     * Finds the playing item in channels by the channel's name, or else by the entry or live entry
     * name, and moves the match to index 0. When nothing matches, the current channel is put at
     * the top instead. A match found while no channel was set becomes the playing channel, and a
     * YouTube channel starts at once. The list then feeds the EPG view and the overlay, and the
     * EPG timer starts.
     */
    public void showChannelsEpg() {
        String currentChannelName = null;
        PvpChannel firstChannel = null;

        if (channel != null) {
            currentChannelName = channel.name;
        } else if (entry != null) {
            currentChannelName = entry.name;
        } else if (liveEntry != null) {
            currentChannelName = liveEntry.name;
        }

        if (currentChannelName != null) {
            boolean hasFound = false;
            for (PvpChannel ch: channels) {
                if (ch.name.equals(currentChannelName)) {
                    firstChannel = ch;
                    if (channel == null) {
                        uiUtils.setCurrentlyPlayingChannel(firstChannel);
                        channel = ch;
                        entry = null;
                        liveEntry = null;

                        if (channel.isYoutubeChannel()) {
                            player.playChannel(channel);
                        }
                    }
                    channels.remove(firstChannel);
                    hasFound = true;
                    break;
                }
            }
            if (!hasFound) {
                firstChannel = channel;
            }
        } else {
            firstChannel = channels.get(0);
        }

        // move the current channel to the top of the list
        if (firstChannel != null) {
            channels.add(0, firstChannel);
        }

        epgView.setPvpChannels(channels, 0, uiUtils.channelsTotal);

        // After the reordering above, index 0 is the current channel, so the overlay starts on it.
        playerOverlayFragment.setCurrentChannel(channels.get(0));
        playerOverlayFragment.setChannels(channels);
        playerOverlayFragment.setEPGView(epgView);

        // start timer to change current playing item
        startEpgTimer();
    }

    /**
     * Routes an EPG channel tap through the same path as a channel tap in the overlay.
     */
    @Override
    public void onChangeChanelClicked(int channelIndex, PvpChannel pvpChannel) {
        channel = pvpChannel;

        onChannelClicked(channel);
    }

    /**
     * A programme tap in the EPG logs that programme's entry, makes the channel current and plays
     * the channel from that schedule position.
     */
    @Override
    public void onChangeChanelItemClicked(PvpChannel pvpChannel, int eventPosition, long catchUpTime) {
        channel = pvpChannel;

        logChangeItem(pvpChannel.getScheduleItems().get(eventPosition).entry.id,
                pvpChannel.getScheduleItems().get(eventPosition).entry.name);

        uiUtils.setCurrentlyPlayingChannel(pvpChannel);

        fillEntryDetails();
        player.playChannel(channel, eventPosition);
    }

    private void logChangeChannel(String id, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("user_udid", sharedPreferences.userDeviceId().get());
        bundle.putString("userId", pvpHelper.getCurrentUser() != null ? pvpHelper.getCurrentUser().id : null);
        bundle.putString("content_type", "channel");
        bundle.putString("item_id", id);
        bundle.putString("item_name", name);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        pvpPlayerAnalyticsHelper.setChannelId(id);
        pvpPlayerAnalyticsHelper.setVideoName(name);
        pvpPlayerAnalyticsHelper.logEvent("cclk");
    }

    private void logChangeItem(String id, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("user_udid", sharedPreferences.userDeviceId().get());
        bundle.putString("userId", pvpHelper.getCurrentUser() != null ? pvpHelper.getCurrentUser().id : null);
        bundle.putString("content_type", "entry");
        bundle.putString("item_id", id);
        bundle.putString("item_name", name);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        pvpPlayerAnalyticsHelper.setItemId(id);
        pvpPlayerAnalyticsHelper.setVideoName(name);
        pvpPlayerAnalyticsHelper.logEvent("cclk");
    }

    /**
     * Returns the index of the first schedule item whose start and end strictly enclose now minus
     * the server offset, in seconds; no match returns 0. With items 10:00-11:00 and 11:00-12:00,
     * 11:30 gives 1, while exactly 11:00 matches neither and gives 0.
     */
    private int getCurrentItemPlayingPosition(ArrayList<PvpChannelScheduleItem> scheduleItems) {
        long now = System.currentTimeMillis() / 1000L;
        long serverTimeOffset = pvpHelper.getServerTimeOffset();
        long nowWithOffset = now - serverTimeOffset;
        int position = 0;
        for (PvpChannelScheduleItem itm: scheduleItems) {
            if (itm.getStartTimeFromSchedule() < nowWithOffset
                    && itm.getEndTimeFromSchedule() > nowWithOffset) {
                return position;
            } else {
                position++;
            }
        }
        return 0;
    }

    /**
     * Copies the category items, takes out the playing item, wraps the rest in a nameless
     * temporary category and shows it through a new BambooVodFragment. An entry removes the first
     * item with its id. A live entry removes a matching entry or live entry. A playing channel
     * removes every item, so the related list is empty.
     */
    public void showEntries() {
        categoryItems = new ArrayList<>(uiUtils.currentCategoryItems);
        categoryName = uiUtils.currentCategoryName;
        // remove the currently playing item from the related list
        Iterator iter = categoryItems.iterator();

        PvpCategory tmpCategory = new PvpCategory();
        tmpCategory.name = "";

        while (iter.hasNext()) {
            Object item = iter.next();

            if (entry != null) {
                if (entry.id.equals(((PvpEntry) item).id)) {
                    iter.remove();
                    break;
                }
            } else if (liveEntry != null) {
                try {
                    if (item.getClass() == PvpEntry.class) {
                        if (liveEntry.id.equals(((PvpEntry) item).id)) {
                            iter.remove();
                            break;
                        }
                    } else if (item.getClass() == PvpLiveEntry.class) {
                        if (liveEntry.id.equals(((PvpLiveEntry) item).id)) {
                            iter.remove();
                            break;
                        }
                    }
                } catch (Exception e) {
                    continue;
                }
            } else if (channel != null) {
                iter.remove();
            }
        }
        tmpCategory.entries = categoryItems;
        String viewType = pvpHelper.getPlayPageRelatedEntriesViewType();
        BambooVodFragment.ViewType playPageRelatedEntriesViewType = BambooVodFragment.ViewType.CATEGORY;

        // two_columns makes the container wrap its content; any other value keeps the layout
        // height and the category row type.
        if (viewType.equals("two_columns")) {
            playPageRelatedEntriesViewType = BambooVodFragment.ViewType.TWO_COLUMNS;

            ViewGroup.LayoutParams layoutParams = vod_fragment_play_page.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            vod_fragment_play_page.setLayoutParams(layoutParams);
        } else {
            playPageRelatedEntriesViewType = BambooVodFragment.ViewType.CATEGORY;
        }

        ArrayList<PvpCategory> mPvpCategories = new ArrayList<>();
        mPvpCategories.add(tmpCategory);

        BambooVodFragment bambooVodFragment =
                BambooVodFragment_.newInstance(
                        mPvpCategories, playPageRelatedEntriesViewType, uiUtils.currentNavItem);

        // On TV no click listener is set, so related items there never reach itemClicked.
        if (!pvpHelper.isTvScreen()) {
            bambooVodFragment.itemClickedListener = this;
        }

        FragmentTransaction fragmentTransaction = ((AppCompatActivity) mActivity)
                .getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.vod_fragment_play_page, bambooVodFragment);

        // commit throws once the host has saved its state; the fallback commitAllowingStateLoss
        // still swaps the fragment, but the change can be lost if the host is restored.
        try {
            fragmentTransaction.commit();
        } catch (Exception e) {
            try {
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception  ee) {}
        }

        this.bambooVodFragment = bambooVodFragment;
        vod_fragment_play_page.requestFocus();
    }

    /**
     * Hiding the bars sets FLAG_FULLSCREEN; showing them sets FLAG_FORCE_NOT_FULLSCREEN. Each call
     * uses the same flag as its own mask, so other window flags stay as they are.
     */
    public void toggleBars(boolean visible) {
        if (!visible) {
            // Hide the nav bar and action bar
            mActivity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // Show the nav bar and action bar
            mActivity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    /**
     * Only TV channels use the overlay container. Without a channel list, the channel's schedule
     * is requested and the container is shown, and channelScheduleRequestSuccess fills the
     * overlay. The info label fades in when the container is not visible and fades out 5 s later
     * on a named timer.
     */
    public void setupOverlayFragment() {
        if (channel != null && pvpHelper.isTvScreen()) {
            if (channels == null || (channels != null && channels.isEmpty())) {
                channelModel.getScheduleForChannel(channel, this);
                player_overlay_container.setVisibility(View.VISIBLE);
            }
            if (player_overlay_container.getVisibility() != View.VISIBLE) {
                uiUtils.fadeIn(player_overlay_info_label);
            }
            Timer timer = new Timer(getString(R.string.player_overlay_timer));
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    uiUtils.fadeOut(player_overlay_info_label);
                }
            }, 5000);
        } else {
            player_overlay_container.setVisibility(View.GONE);
        }
    }

    /**
     * Slides the overlay up into its container and focuses the container so remote keys reach it.
     * A failure is swallowed, and in that case isOverlayShowing keeps its old value.
     */
    void displayOverlayFragment() {
        try {
            FragmentTransaction fragmentTransaction = ((AppCompatActivity) mActivity)
                    .getSupportFragmentManager()
                    .beginTransaction();

            fragmentTransaction.setCustomAnimations(
                    R.anim.trans_slide_in_up,
                    R.anim.trans_slide_out_down,
                    R.anim.trans_slide_in_up,
                    R.anim.trans_slide_out_down);

            fragmentTransaction.replace(R.id.player_overlay_container, playerOverlayFragment);
            fragmentTransaction.commit();
            player_overlay_container.requestFocus();
            isOverlayShowing = true;
        } catch (Exception e) {
        }
    }

    /**
     * Plays the slide-down animation on the container at the platform's short animation duration
     * and removes the fragment only when the animation ends, so isOverlayShowing stays true until
     * then.
     */
    void removeOverlayFragment() {
        Animation animation = AnimationUtils.loadAnimation(
                getContext(),
                R.anim.trans_slide_out_down
        );
        animation.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                FragmentTransaction fragmentTransaction = ((AppCompatActivity) mActivity)
                        .getSupportFragmentManager()
                        .beginTransaction();
                fragmentTransaction.remove(playerOverlayFragment);
                fragmentTransaction.commit();
                isOverlayShowing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        player_overlay_container.startAnimation(animation);
    }

    // Channel Number Operations

    private void enterChannelDigit(int digit) {
        // show digit
        channel_number_indicator.setVisibility(View.VISIBLE);
        // Appends the digit to the text the indicator shows, and a full indicator starts over with
        // the new digit. Three digits switch at once; fewer arm the 3 s timer. Example: 4 then 2
        // shows 42 and waits, and a third digit 7 switches to 427.
        String channelNumStr = channel_number_indicator.getText().toString();
        // append digit
        if (channelNumStr.length() < MAX_CHANNEL_DIGITS) {
            channelNumStr += digit;
        } else {
            channelNumStr = Integer.toString(digit);
        }
        channel_number_indicator.setText(channelNumStr);
        if (channelNumStr.length() == MAX_CHANNEL_DIGITS) {
            switchToChannelWithNumber(Integer.parseInt(channelNumStr));
        } else {
            startChannelSwitchTimer();
        }
    }

    // start timer which will switch the channel with entered number if not completed in specific time
    void startChannelSwitchTimer() {
        // Each digit cancels the previous countdown, so the 3 s wait counts from the last key
        // press. When the timer fires on its own thread, any 1 to 3 digits shown switch the
        // channel.
        cancelChannelSwitchTimer();

        channelSwitchTimer = new Timer(getString(R.string.player_channel_timer));
        channelSwitchTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (channelSwitchTimer != null) {
                    String channelNumStr = channel_number_indicator.getText().toString();
                    if (channelNumStr.length() > 0 && channelNumStr.length() <= MAX_CHANNEL_DIGITS) {
                        switchToChannelWithNumber(Integer.parseInt(channelNumStr));
                    }
                    cancelChannelSwitchTimer();
                }
            }
        };

        channelSwitchTimer.schedule(channelSwitchTimerTask, 3000);
    }

    void cancelChannelSwitchTimer() {
        if (channelSwitchTimer != null) {
            channelSwitchTimer.cancel();
            channelSwitchTimer = null;
        }
    }

    private Timer channelSwitchTimer;
    private TimerTask channelSwitchTimerTask;

    /**
     * Searches the overlay's channel list, so no number can match before that list loads. A match
     * becomes the current channel and starts playing, and the overlay either opens or has its hide
     * timer restarted. The indicator is cleared whether or not anything matched, so typing 999
     * with no such channel only clears it.
     */
    private void switchToChannelWithNumber(int channelNumber) {
        if (playerOverlayFragment == null || playerOverlayFragment.getChannels() == null) {
            return;
        }
        // search for channel with specified number
        for (PvpChannel ch : playerOverlayFragment.getChannels()) {
            if (ch.getChannelNumber() == channelNumber) {
                channel = ch;
                uiUtils.setCurrentlyPlayingChannel(channel);
                playerOverlayFragment.switchChannelWithNumber(channelNumber);
                startVideo();
                // display overlay fragment
                if (!isOverlayShowing) {
                    displayOverlayFragment();
                    displayChannelNumber();
                } else {
                    startScheduleHideTimer();
                }
                break;
            }
        }
        emptyChannelNumberIndicator();
    }

    /**
     * INVISIBLE, unlike GONE, keeps the indicator's space in the layout.
     */
    void emptyChannelNumberIndicator() {
        channel_number_indicator.setText("");
        channel_number_indicator.setVisibility(View.INVISIBLE);
    }

    // Delegate callbacks

    @Override
    public void channelRequestSuccess(PvpChannel p_channel) {
        // Answer to the lookup in checkChannelAndStartVideo. A null channel is not stored in
        // uiUtils, and startVideo still runs with whatever uiUtils holds.
        channel = p_channel;
        if (channel != null) {
            uiUtils.setCurrentlyPlayingChannel(channel);
        }
        startVideo();
    }

    @Override
    public void channelRequestSuccess(ArrayList<PvpChannel> p_channels) {
        // Answer to getChannels from channelScheduleRequestSuccess: the overlay gets the full
        // channel list, which switchToChannelWithNumber searches.
        playerOverlayFragment.setChannels(p_channels);
    }

    @Override
    public void channelRequestFail() {

    }

    /**
     * Download and delete share one flow. isDownloadAction is raised first so login and purchase
     * callbacks can see the flow. Without storage permission, the permission request is made and
     * onRequestPermissionsResult opens the dialog.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.download_btn || viewId == R.id.delete_btn) {
            isDownloadAction = true;
            boolean permissionGranted = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (!permissionGranted) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_DOWNLOAD_FILE);
                return;
            }
            showDownloadDialog();
        }
    }

    /**
     * The same dialog offers delete when the entry's file is stored and download otherwise; Yes
     * continues in downloadOrRemoveVideo and No ends the flow.
     */
    private void showDownloadDialog() {
        if (entry != null) {
            boolean isLocalFileExist = isFileExistUseCase.isFileExist(entry.id);
            String downloadTitle = isLocalFileExist ?
                    localizationHelper.localizedString(getString(R.string.delete_entry_dialog_title)) :
                    localizationHelper.localizedString(getString(R.string.download_entry_dialog_title));
            String downloadMessage = isLocalFileExist ?
                    localizationHelper.localizedString(getString(R.string.delete_entry_dialog_message)) :
                    localizationHelper.localizedString(getString(R.string.download_entry_dialog_message));

            new AlertDialog.Builder(mActivity)
                    .setTitle(downloadTitle)
                    .setMessage(downloadMessage)
                    .setCancelable(true)
                    .setPositiveButton(localizationHelper.localizedString(getString(R.string.gallery_logout_dialog_yes_btn)),
                            (dialog, which) -> {
                                downloadOrRemoveVideo();
                            })
                    .setNegativeButton(localizationHelper.localizedString(getString(R.string.gallery_logout_dialog_no_btn)),
                            (dialog, which) -> {
                                isDownloadAction = false;
                                dialog.dismiss();
                            })
                    .show();
        }
    }

    /**
     * A stored file is deleted. Otherwise a download is free when no offline package is configured
     * or the user has the admin, root or manager role. Anyone else needs the offline package: TV
     * without purchase is blocked, and the package check answers in verifyPackagePurchasedSuccess
     * or verifyPackagePurchasedFail.
     */
    private void downloadOrRemoveVideo() {
        if (entry != null) {
            // Progress shows before the work starts; for a delete the percent label stays hidden.
            showDownloadProgress(isFileExistUseCase.isFileExist(entry.id));
            if (isFileExistUseCase.isFileExist(entry.id)) {
                deleteVideoFileUseCase.delete(entry.id);
            } else {
                String userRole = pvpHelper.getCurrentUser() != null ? pvpHelper.getCurrentUser().role : null;
                String offlinePackageId = pvpHelper.getOfflinePackageId();
                boolean allowAnonymous = (TextUtils.isEmpty(offlinePackageId) ||
                        PvpUser.userRole.adminRole.toString().equals(userRole) ||
                        PvpUser.userRole.rootRole.toString().equals(userRole) ||
                        PvpUser.userRole.managerRole.toString().equals(userRole));
                if (allowAnonymous) {
                    downloadEntry();
                } else {
                    if (pvpHelper.isTvScreen() && !pvpHelper.isTvPurchaseEnabled()) {
                        purchaseBlocked();
                    } else {
                        userPurchaseModel.verifyPackagePurchased(offlinePackageId, this);
                    }
                }
            }
        }
    }

    /**
     * Shared by the download flow and by entry playback. A verified package either downloads or
     * plays, and an unverified one opens the purchase screen, whose type follows isDownloadAction.
     */
    @Override
    public void verifyPackagePurchasedSuccess(boolean isVerified) {
        if (isVerified) {
            if (isDownloadAction) {
                downloadEntry();
            } else {
                checkChannelAndStartVideo();
            }
        } else {
            presentPurchaseModal();
        }
    }

    /**
     * A failed check during a download ends without a message; during playback it opens the
     * purchase screen.
     */
    @Override
    public void verifyPackagePurchasedFail() {
        if (isDownloadAction) return;
        presentPurchaseModal();
    }

    private void downloadEntry() {
        String videoUrl = pvpHelper.getConfig().kaltura.get("serviceUrl") + "p/" + pvpHelper.getPartnerId()
                + "/sp/" + pvpHelper.getPartnerId() + "00/playManifest/entryId/" + entryId + "/flavorParamId/0/format/url/protocol/https/video.mp4";
        String imageUrl = entry.generateThumbnailURL(getContext(), 800, 450, 3).toString();
        downloadVideoFileUseCase.setVideoUrl(videoUrl.replace("entry_id", entry.id));
        downloadVideoFileUseCase.setImageUrl(imageUrl);
        downloadVideoFileUseCase.setFileName(entry.id);
        downloadVideoFileUseCase.downloadVideo();
    }

    /**
     * EventBus delivers this on the main thread. Events for other files are ignored, and progress
     * 37 for the current entry shows 37%.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadProgressChangeEvent(DownloadProgressEvent downloadProgressEvent) {
        if (entry != null && downloadProgressEvent.getFileName().equals(entry.id)) {
            showDownloadProgress(false);
            download_progress.setText(downloadProgressEvent.getProgress() + "%");
        }
    }

    @Override
    public void onFileDeleted() {
        updateFileState(false);
    }

    /**
     * Shows the spinner and hides the download button; the percent label is shown for downloads
     * only.
     */
    private void showDownloadProgress(boolean isDelete) {
        if (download_progress_bar != null) download_progress_bar.setVisibility(View.VISIBLE);
        if (download_progress != null) {
            download_progress.setVisibility(isDelete ? View.INVISIBLE : View.VISIBLE);
        }
        if (download_btn != null) download_btn.setVisibility(View.INVISIBLE);
    }

    private void hideDownloadProgress() {
        if (download_progress_bar != null) download_progress_bar.setVisibility(View.INVISIBLE);
        if (download_progress != null) download_progress.setVisibility(View.INVISIBLE);
        if (download_btn != null) download_btn.setVisibility(pvpHelper.getOfflineModeEnabled() ? View.VISIBLE : View.GONE);
        if (delete_btn != null) delete_btn.setVisibility(pvpHelper.getOfflineModeEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * Ends the download flow and matches the buttons to the file. hideDownloadProgress first shows
     * both buttons under offline mode, and the branch then hides the one that does not apply.
     */
    void updateFileState(boolean fileExists) {
        isDownloadAction = false;
        hideDownloadProgress();
        if (fileExists) {
            delete_btn.setVisibility(pvpHelper.getOfflineModeEnabled() ? View.VISIBLE : View.GONE);
            download_btn.setVisibility(View.GONE);
        } else {
            download_btn.setVisibility(pvpHelper.getOfflineModeEnabled() ? View.VISIBLE : View.GONE);
            delete_btn.setVisibility(View.GONE);
        }
    }

    // Channels

    @Override
    public void channelScheduleRequestSuccess(PvpChannel p_channel) {
        // Answer to the schedule request in setupOverlayFragment: the overlay shows the channel's
        // schedule, the 10 s hide timer starts, and then the full channel list is requested.
        playerOverlayFragment.setCurrentChannel(p_channel);
        playerOverlayFragment.showScheduleItems();

        startScheduleHideTimer();

        channelModel.getChannels(this, true);
    }

    // Schedule items

    void startScheduleHideTimer() {
        // Replaces any running hide timer. After 10 s, if the overlay is up, it slides out and the
        // channel number hides. The task checks that the static field is still set, and
        // cancelScheduleHideTimer clears it.
        cancelScheduleHideTimer();
        scheduleHideTimer = new Timer(getString(R.string.player_schedule_hide_timer));

        scheduleHideTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (scheduleHideTimer != null) {
                    if (isOverlayShowing) {
                        removeOverlayFragment();
                        cancelScheduleHideTimer();
                        hideChannelNumber();
                    }
                }
            }
        };

        scheduleHideTimer.schedule(scheduleHideTimerTask, 10000);
    }

    void cancelScheduleHideTimer() {
        if (scheduleHideTimer != null) {
            scheduleHideTimer.cancel();
            scheduleHideTimer = null;
        }
    }

    /**
     * Replaces any running timer; after the delay from config, the dialog opens unless the timer
     * was cancelled in the meantime.
     */
    void startStillWatchingTimer() {
        cancelStillWatchingTimer();
        stillWatchingTimer = new Timer(getString(R.string.player_still_waiting_timer));
        stillWatchingTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (stillWatchingTimer != null) {
                    showStillWatchingDialog();
                }
            }
        };
        stillWatchingTimer.schedule(stillWatchingTimerTask, pvpHelper.showStillWatchingDialogDelay());
    }

    void cancelStillWatchingTimer() {
        if (stillWatchingTimer != null) {
            stillWatchingTimer.cancel();
            stillWatchingTimer = null;
        }
    }

    /**
     * Cancels and clears both the static timer and its task, so startEpgTimer can create a new
     * pair.
     */
    void cancelEpgTimer() {
        if (epgTimer != null) {
            epgTimer.cancel();
            epgTimer = null;
        }
        if (epgTimerTimerTask != null) {
            epgTimerTimerTask.cancel();
            epgTimerTimerTask = null;
        }
    }

    /**
     * Called from the timer thread. Playback pauses first; Yes resumes it and arms the timer
     * again, and No calls exitActivity. The dialog cannot be dismissed without choosing.
     */
    void showStillWatchingDialog() {
        player.pause();

        new AlertDialog.Builder(getContext())
                .setTitle(localizationHelper.localizedString(getString(R.string.player_still_watching_dialog)))
                .setMessage(localizationHelper.localizedString(getString(R.string.player_still_watching_dialog_text)))
                .setPositiveButton(localizationHelper.localizedString(getString(R.string.player_still_watching_dialog_yes)),
                        (dialog, which) -> {
                            player.resume();
                            startStillWatchingTimer();
                        })
                .setNegativeButton(localizationHelper.localizedString(getString(R.string.player_still_watching_dialog_no)),
                        (dialog, which) -> {
                            exitActivity();
                        })
                .setCancelable(false)
                .show();
    }

    /**
     * Opens the dialog only when exactly one permission was asked for and it was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_DOWNLOAD_FILE) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showDownloadDialog();
            }
        }
    }

    // Purchases

    @Override
    public void entryPurchaseSuccess() {
        // The entry is already paid for, so playback continues as it does for free content.
        checkChannelAndStartVideo();
    }

    /**
     * When the entry was not bought directly, its package is checked next, and the purchase screen
     * opens only when there is no package. If opening that screen throws outside a download flow,
     * the page is left.
     */
    @Override
    public void entryPurchaseFail() {
        PvpEntryInfo info = getEntryInfoPair().second;
        if (info != null && !TextUtils.isEmpty(info.packageId)) {
            userPurchaseModel.verifyPackagePurchased(info.packageId, this);
        } else {
            try {
                presentPurchaseModal();
            } catch (Exception e) {
                e.printStackTrace();
                if (!isDownloadAction) {
                    backPressDelayed();
                }
            }
        }
    }

    @Override
    public void entryPackageRequestSuccess(PvpPackage pvpPackage, List<PvpPackage>... param) {

    }

    @Override
    public void entryPackageRequestFail() {

    }

    @Override
    public void entryRequestSuccess(List<PvpEntry> items) {

    }

    @Override
    public void entryRequestSuccess(PvpEntry wholeEntry) {

    }

    @Override
    public void entryRequestSuccessWithMeta(List<PvpEntry> items, PvpMeta meta) {

    }

    @Override
    public void entryRequestFail() {

    }

    /**
     * Opens the subscription screen for a result with request code 3. The screen type is the
     * offline package screen during a download and pay-per-view otherwise, and onActivityResult
     * handles the answer.
     */
    public void presentPurchaseModal() {
        Intent intentSubscription = new Intent(getActivity(), BambooPaidSubscriptionActivity_.class);
        intentSubscription.putExtra("AUTH_VIEW_TYPE_EXTRA", isDownloadAction ? AuthViewType.OFFLINE_PACKAGE.toInt() : AuthViewType.PAY_PER_VIEW.toInt());
        startActivityForResult(intentSubscription, 3);
    }

    /**
     * Request code 2 is passed on to the purchase dialog fragment when one exists. For code 3,
     * result 1002 continues with the download or playback, and 1003, 1004 or a cancel leave the
     * page unless a download flow is open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                if (purchaseFragment != null) {
                    purchaseFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 3:
                switch (resultCode) {
                    case 1002:
                        if (isDownloadAction) {
                            downloadEntry();
                        } else {
                            dismissDialogAndStartVideo();
                        }
                        break;
                    case 1003:
                    case 1004:
                    case Activity.RESULT_CANCELED:
                        if (!isDownloadAction) backPressDelayed();
                        break;
                }
                // Returning from the purchase screen during a download without a purchase restores
                // the button state and clears isDownloadAction; after a purchase the download runs.
                if (isDownloadAction && resultCode != 1002) updateFileState(false);
                break;
        }
    }

    /**
     * Leaves the page by sending a back press to the host; any exception is ignored.
     */
    void backPressDelayed() {
        try {
            mActivity.onBackPressed();
        } catch (Exception e) {

        }
    }


    /**
     * Runs again after a login change, because canPlay and the purchase checks depend on the
     * current user; any exception is ignored.
     */
    void retryLoadingVideo() {
        try {
            if (canPlay()) {
                checkIfPaid();
            } else {
                // show someone that it is blocked in your country
                blockByCountry();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Continues to playback after the purchase screen returned 1002; errors are ignored.
     */
    void dismissDialogAndStartVideo() {
        try {
            checkChannelAndStartVideo();
        } catch (Exception e) {

        }
    }


    // Channel Switching

    @Override
    public void onChannelClicked(PvpChannel p_channel) {
        // A live-entry page stores the channel's entry as the live entry; any other page stores
        // the channel itself. After logging the switch, startVideo plays whatever uiUtils now
        // holds.
        channel = p_channel;

        if (liveEntry != null) {
            uiUtils.setCurrentlyPlayingLiveEntry(channel.entry);
        } else {
            uiUtils.setCurrentlyPlayingChannel(channel);
        }

        logChangeChannel(p_channel.entry.id, p_channel.entry.name);

        startVideo();
    }

    /**
     * Logs a Firebase event named by type with the device id, the user id when signed in, mType as
     * data, USD currency and the item id and name.
     */
    public void setFirebaseSubscription(String type, String mType, String content_type, String
            item_id, String item_name) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        bundle.putString("user_udid", sharedPreferences.userDeviceId().get());
        if (pvpHelper.getCurrentUser() != null) {
            bundle.putString("userId", pvpHelper.getCurrentUser() != null ? pvpHelper.getCurrentUser().id : null);
        }

        bundle.putString("data", mType);
        bundle.putString("currency", "USD");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, content_type);
        bundle.putString(FirebaseAnalytics.Param.METHOD, FirebaseAnalytics.Event.PURCHASE);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Tweet with image");
        mFirebaseAnalytics.logEvent(type, bundle);
    }

    /**
     * Handles TV key-up events. It returns -1 for keys left to the system and 1, 2 or 0 for the
     * others, and the caller acts on those values. Menu opens the overlay, media keys play, pause,
     * rewind or skip, D-pad keys drive catch-up or the overlay, Back follows the remote controller
     * config, and digits type a channel number.
     */
    public int dispatchKeyEvent(KeyEvent oEvent) {
        int actionCode = oEvent.getAction();
        Log.e("event", "actionCode is " + actionCode);
        Log.e("event", "keyCode is " + oEvent.getKeyCode());

        int shouldBeHandledCode = -1; // pass to OS
        // Key-down events and every phone event skip these switches and go to the final check.
        if (actionCode == KeyEvent.ACTION_UP && pvpHelper.isTvScreen()) {
            switch (oEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_MENU:
                    if (channel != null) {
                        cancelScheduleHideTimer();
                        if (isOverlayShowing) {
                            return 1;
                        }
                        displayOverlayFragment();
                        displayChannelNumber();
                    }
                    return 1; // 1 -> handled
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    playOrPauseVideo();
                    return 2;
                case KeyEvent.KEYCODE_SEARCH:
                    // For channels, Search cancels the overlay's hide timer; the key is consumed
                    // in every case.
                    if (channel != null) {
                        cancelScheduleHideTimer();
                    }
                    return 2;
            }

            switch (oEvent.getKeyCode()) {
                // Rewind, fast-forward and both skip keys go to the player for any item type.
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD:
                    player.rewind();
                    return 2;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD:
                    player.fastForward();
                    return 2;
            }

            switch (oEvent.getKeyCode()) {
                // With catch-up and no overlay, left and right step the DVR position and update
                // the overlay's catch-up index; otherwise they open the overlay and restart its
                // hide timer. Inside an open overlay, the direction is mirrored for right-to-left
                // layouts or forced RTL.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (channel != null) {
                        if (catchUp && !isOverlayShowing) {
                            player.setDvrRewind();
                            playerOverlayFragment.updateCatchupItemIndex(player.getCurrentOffsetPosition());
                        } else {
                            defaultAction(oEvent);
                        }
                        if (isOverlayShowing) {
                            if ((localizationHelper.isRtl() && localizationHelper.isRtlEnabled()) || pvpHelper.isForceRtl()) {
                                playerOverlayFragment.dpadRight();
                            } else {
                                playerOverlayFragment.dpadLeft();
                            }
                        }
                    } else if (entry != null) {
                        player.rewind();
                    }
                    return 1; // 1 -> handled
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (channel != null) {
                        if (catchUp && !isOverlayShowing) {
                            player.setDvrForward();
                            playerOverlayFragment.updateCatchupItemIndex(player.getCurrentOffsetPosition());
                        } else {
                            defaultAction(oEvent);
                        }
                        if (isOverlayShowing) {
                            if ((localizationHelper.isRtl() && localizationHelper.isRtlEnabled()) || pvpHelper.isForceRtl()) {
                                playerOverlayFragment.dpadLeft();
                            } else {
                                playerOverlayFragment.dpadRight();
                            }
                        }
                    } else if (entry != null) {
                        player.fastForward();
                    }
                    return 1;
                // For channels, Up opens the overlay or restarts its hide timer; with the overlay
                // open, Up moves within it whatever the item is.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (channel != null) {
                        defaultAction(oEvent);
                    }
                    if (isOverlayShowing) {
                        playerOverlayFragment.dpadUp();
                    }
                    return 1;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (channel != null) {
                        if (isOverlayShowing) {
                            playerOverlayFragment.dpadDown();
                        }
                        defaultAction(oEvent);
                    }
                    return 1;
                // Centre has three channel cases. With no overlay, it toggles DVR play and pause.
                // With the overlay on a programme rather than a channel change, it jumps back to
                // that programme's offset, or returns to live when the offset is not positive.
                // Otherwise it leaves DVR and opens the overlay. On an entry it toggles playback.
                // The key still returns -1.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (channel != null) {
                        if (catchUp && !isOverlayShowing) {
                            player.playOrPauseVideoDVR();
                        } else if (catchUp && isOverlayShowing && !playerOverlayFragment.isChangeChannel()) {
                            long offset = playerOverlayFragment.getScheduleItemOffset();
                            if (offset > 0) {
                                player.setDvrRewindToItem(offset);
                                playerOverlayFragment.updateCatchupItemIndex(player.getCurrentOffsetPosition());
                            } else {
                                // play live here otherwise
                                player.setOriginalHlsUrl();
                                playerOverlayFragment.updateCatchupItemIndex(0);
                            }
                        } else {
                            if (catchUp) {
                                player.cleanDVR();
                            }
                            defaultAction(oEvent);
                        }
                        if (isOverlayShowing) {
                            playerOverlayFragment.enter();
                        }
                    } else if (entry != null) {
                        playOrPauseVideo();
                    }
                    return shouldBeHandledCode;
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    return shouldBeHandledCode;
                case KeyEvent.KEYCODE_BACK:
                    // The back action comes from the remote controller config. OVERLAY_FRAGMENT
                    // always consumes Back and closes an open overlay for channels. DEFAULT
                    // consumes Back only to close an open overlay. Any other value passes Back on.
                    String backAction = pvpHelper.getRemoteControllerConfig("KEYCODE_BACK");

                    switch (backAction) {
                        case "OVERLAY_FRAGMENT":
                            Log.e("event", "back - fragment ");
                            if (channel != null) {
                                cancelScheduleHideTimer();
                                if (isOverlayShowing) {
                                    removeOverlayFragment();
                                    hideChannelNumber();
                                }
                            }
                            return 1;
                        case "DEFAULT":
                            Log.e("event", "back - EXIT ");
                            if (isOverlayShowing) {
                                removeOverlayFragment();
                                hideChannelNumber();
                                return 1;
                            }
                            return shouldBeHandledCode;
                        default:
                            Log.e("event", "back - default ");
                            return shouldBeHandledCode;
                    }

                case KeyEvent.KEYCODE_9:
                case KeyEvent.KEYCODE_8:
                case KeyEvent.KEYCODE_7:
                case KeyEvent.KEYCODE_6:
                case KeyEvent.KEYCODE_5:
                case KeyEvent.KEYCODE_4:
                case KeyEvent.KEYCODE_3:
                case KeyEvent.KEYCODE_2:
                case KeyEvent.KEYCODE_1:
                case KeyEvent.KEYCODE_0:
                    // digitKeyCodes holds exactly the ten keys listed above, so the lookup always
                    // finds a value here.
                    enterChannelDigit(digitKeyCodes.get(oEvent.getKeyCode()));
                    return shouldBeHandledCode;
            }
        }

        if (pvpHelper.isTvScreen()) {
            int knownCode = oEvent.getKeyCode();
            // These keys return 0 on TV when the switches above did not handle them, which
            // includes their key-down events.
            if (knownCode == KeyEvent.KEYCODE_UNKNOWN ||
                    knownCode == KeyEvent.KEYCODE_ENVELOPE ||
                    knownCode == KeyEvent.KEYCODE_SEARCH ||
                    knownCode == KeyEvent.KEYCODE_ESCAPE ||
                    knownCode == KeyEvent.KEYCODE_ALT_LEFT ||
                    knownCode == KeyEvent.KEYCODE_ALT_RIGHT) {
                return 0;
            }
        }

        return shouldBeHandledCode;
    }

    /**
     * Keeps the beacon in step with playback: it stops on pause and starts on resume.
     */
    public void playOrPauseVideo() {
        if (player.isPlaying()) {
            player.pause();
            beaconHelper.stop();
        } else {
            player.resume();
            beaconHelper.start();
        }
    }

    /**
     * Opens the overlay when it is hidden, restarts its 10 s hide timer and shows the channel
     * number.
     */
    public void defaultAction(KeyEvent oEvent) {
        cancelScheduleHideTimer();
        if (!isOverlayShowing) {
            displayOverlayFragment();
        }

        startScheduleHideTimer();
        displayChannelNumber();
    }

    // Up next

    @Override
    public void itemClicked(int position, View view) {
        // Without a tapped view, as in up-next, or without an animation container on the host, the
        // switch happens at once. Otherwise the tapped tile and the real video are hidden, and an
        // animation of bitmap copies runs first, with the switch made when it ends.
        FrameLayout container = mActivity.findViewById(R.id.animationContainer);
        if (view == null || container == null) {
            onSwitchVideoAnimationEnded(position);
            return;
        }
        // Make a clone of the view and position it at the same location, this will be our animation view
        Animator switchVideoAnimation = prepareSwitchVideoAnimation(position,
                container,
                view);
        view.setVisibility(View.INVISIBLE);
        video_view_container.setVisibility(View.INVISIBLE); // Hide the real video
        // Start the animation
        switchVideoAnimation.start();
    }

    /**
     * Copies the tile and the video container into image views inside the host's animation
     * container. The tile image starts at the tile's screen position, and over 600 ms the curve
     * transformer moves and resizes both images between the tile and the video frame. The end
     * listener empties the container, shows the real video and makes the switch.
     */
    private Animator prepareSwitchVideoAnimation(final int position,
                                                 final FrameLayout animateContainer,
                                                 final View view) {
        // Calculate the view absolute position
        int[] viewPosition = {0, 0};
        view.getLocationOnScreen(viewPosition);
        // Get thumbnail and video bitmaps

        Bitmap viewBitmap = uiUtils.getBitmapFromView(view);
        Bitmap videoBitmap = uiUtils.getBitmapFromView(video_view_container);
        animateContainer.removeAllViews();

        // Create source view image
        ImageView viewImage = new ImageView(mActivity);
        viewImage.setImageBitmap(viewBitmap);
        viewImage.setLayoutParams(new ViewGroup.LayoutParams(view.getMeasuredWidth(),
                view.getMeasuredHeight()));
        viewImage.measure(0, 0);
        // Create target video view image
        ImageView videoImage = new ImageView(mActivity);
        videoImage.setImageBitmap(videoBitmap);
        videoImage.setLayoutParams(new ViewGroup.LayoutParams(video_view_container.getMeasuredWidth(),
                video_view_container.getMeasuredHeight()));
        videoImage.measure(0, 0);
        // Add image views
        animateContainer.addView(viewImage);
        animateContainer.addView(videoImage);
        // Set view absolute position
        main_toolbar.measure(0, 0);
        viewImage.setX(viewPosition[0]);
        // The toolbar's measured height is taken off the screen y, so a tile at y 900 with a 150
        // px toolbar starts at 750.
        viewImage.setY(viewPosition[1] - main_toolbar.getMeasuredHeight());
        // Create transformer to transform between source and target
        final ExchangeTransformer transformer = new CurveExchangeTransformer(
                new ExchangeCoordinates(0f,
                        0f,
                        viewImage.getX(),
                        viewImage.getY()),
                new ExchangeSizes(videoImage.getMeasuredWidth(),
                        videoImage.getMeasuredHeight(),
                        (float) viewImage.getMeasuredWidth(),
                        (float) viewImage.getMeasuredHeight()),
                Math.max(viewImage.getMeasuredWidth(), viewImage.getMeasuredHeight()));
        // Create the animations
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(600); // 0.6 sec
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            // Show source view image
            if (viewImage.getVisibility() != View.VISIBLE) {
                uiUtils.fadeIn(viewImage);
            }
            // Calculate animation values using the transformer
            Pair<ExchangeCoordinates,ExchangeSizes> result = transformer.transform(animation.getAnimatedFraction());
            ExchangeCoordinates coordinates = result.first;
            ExchangeSizes sizes = result.second;
            // Apply source image animation values
            viewImage.setX(coordinates.getSourceX());
            viewImage.setY(coordinates.getSourceY());
            ViewGroup.LayoutParams layParams = viewImage.getLayoutParams();
            layParams.width = (int) sizes.getSourceWidth();
            layParams.height = (int) sizes.getSourceHeight();
            viewImage.setLayoutParams(layParams);
            // Apply target image animation values
            videoImage.setX(coordinates.getTargetX());
            videoImage.setY(coordinates.getTargetY());
            layParams = videoImage.getLayoutParams();
            layParams.width = (int) sizes.getTargetWidth();
            layParams.height = (int) sizes.getTargetHeight();
            videoImage.setLayoutParams(layParams);
        });
        // Add animation end listener
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Remove images from container
                animateContainer.removeAllViews();
                video_view_container.setVisibility(View.VISIBLE); // Show the real video view
                onSwitchVideoAnimationEnded(position);
            }
        });
        return valueAnimator;
    }

    /**
     * Scrolls the details to the top on the next frame, sets upNextIndex to the chosen position
     * and makes the item of that exact class current in both this fragment and uiUtils. An entry
     * with an unplayed video ad reruns initView for the ad. Embed-mode entries then go through the
     * category check, and everything else goes through loadingBambooPlayer. The gallery title is
     * updated last.
     */
    private void onSwitchVideoAnimationEnded(final int position) {
        entry_info_container.post(new Runnable() {
            @Override
            public void run() {
                entry_info_container.scrollTo(0,0);
                entry_info_container.pageScroll(View.FOCUS_UP);
                entry_info_container.smoothScrollTo(0,0);
            }
        });
        String entryName = "";
        if (pvpHelper.getUpNextEnabled()) {
            if (position != upNextIndex) {
                upNextIndex = position;
            }
        }
        if (categoryItems.get(position).getClass() == PvpEntry.class) {
            entry = (PvpEntry) categoryItems.get(position);
            entryName = entry.name;
            uiUtils.setCurrentlyPlayingEntry(entry);
            entryId = entry.id;
            liveEntry = null;
            channel = null;
            if ((pvpHelper.isSAVideoEnable() && pvpHelper.getSAVideoID() > 0)
                    && !uiUtils.adPlayed) {
                initView();
            }
        } else if (categoryItems.get(position).getClass() == PvpLiveEntry.class) {
            liveEntry = (PvpLiveEntry) categoryItems.get(position);
            entryName = liveEntry.name;
            uiUtils.setCurrentlyPlayingLiveEntry(liveEntry);
            this.entry = null;
            channel = null;
        } else if (categoryItems.get(position).getClass() == PvpChannel.class) {
            channel = (PvpChannel) categoryItems.get(position);
            entryName = channel.name;
            uiUtils.setCurrentlyPlayingChannel(channel);
            entry = null;
            liveEntry = null;
        }

        if (entry != null && embedBaseUrl != null && !embedBaseUrl.equals("") && embedSrc != null && !embedSrc.equals("")) {
            categoryModel.getCategory(uiUtils.getCurrentlyPlayingEntry().categories, this, null);
        } else {
            loadingBambooPlayer();
        }
        if (mActivity instanceof BambooGalleryActivity) {
            ((BambooGalleryActivity) mActivity).setActionbarTitle(entryName, false);
        }
    }

    /**
     * Logs page start and finish, and returns true from shouldOverrideUrlLoading, so the web view
     * does not load the URLs of links tapped inside it.
     */
    public class WebViewClientActivity extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            PvpHelper.pvpLog("PLAY_PAGE_ACTIVITY", "Webview of Facbook comments starts to load; URL: " + url, PvpHelper.logType.info, true);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            PvpHelper.pvpLog("PLAY_PAGE_ACTIVITY", "Webview of Facbook comments finished loading; URL: " + url, PvpHelper.logType.info, true);
        }
    }

    /**
     * Embed player source and base URL from config, read in initView. When both are non-empty,
     * entries take the category monetisation path, and embedSrc also turns the landscape
     * background black.
     */
    String embedSrc = null;
    String embedBaseUrl = null;

    /**
     * A category with a monetizationType key in auto player mode goes to monitizationResult for
     * checking; any other answer is passed on as null, which loads the player directly.
     */
    @Override
    public void categoryRequestSuccess(PvpCategory category) {
        // check if category monetization enable
        if (category != null && category.info != null && category.info.containsKey("monetizationType")
                && pvpHelper.getForcePlayerType().equals("auto")) {
            monitizationResult(category);
        } else {
            monitizationResult(null);
        }
    }

    @Override
    public void categoryRequestSuccess(ArrayList<PvpCategory> categories) {

    }

    @Override
    public void categoryRequestFail() {
        monitizationResult(null);
    }

    @Override
    public void categoryPurchaseSuccess() {

    }

    @Override
    public void categoryPurchaseFail() {

    }

    /**
     * An active subscription goes straight to loading the player.
     */
    @Override
    public void categorySubscriptionSuccess(PvpCategory category, Object result) {
        loadingBambooPlayer();
    }

    /**
     * Stores the category as current when its packages list is non-empty, then opens the purchase
     * screen. An exception, such as packages not being a list, is printed and the page is left.
     */
    @Override
    public void categorySubscriptionFail(PvpCategory category) {
        try {
            if (category != null && category.info != null && category.info.containsKey("packages") &&
                    !((ArrayList<PvpPackage>) category.info.get("packages")).isEmpty()) {
                uiUtils.setCurrentCategory(category);
            }
            presentPurchaseModal();
        } catch (Exception e) {
            e.printStackTrace();
            backPressDelayed();
        }
    }

    /**
     * Registers for EventBus events on each start; onStop unregisters, so the two calls must stay
     * paired.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Null-safe: returns false before the player view is bound.
     */
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Returns an empty string instead of null because the share text replace calls throw on a null
     * replacement.
     */
    public String getEntryName() {
        return entryName == null ? "" : entryName;
    }

    public String getEntryId() {
        return entryId == null ? "" : entryId;
    }
}
