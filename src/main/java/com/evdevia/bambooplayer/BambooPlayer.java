package com.evdevia.bambooplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.cast.MediaInfo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.kaltura.client.enums.KalturaMediaType;
import com.kaltura.playkit.PKDrmParams;
import com.kaltura.playkit.PKMediaConfig;
import com.kaltura.playkit.PKMediaEntry;
import com.kaltura.playkit.PKMediaFormat;
import com.kaltura.playkit.PKMediaSource;
import com.kaltura.playkit.PKPluginConfigs;
import com.kaltura.playkit.PlayKitManager;
import com.kaltura.playkit.Player;
import com.kaltura.playkit.PlayerEvent;
import com.kaltura.playkit.PlayerState;
import com.kaltura.playkit.plugins.ads.AdCuePoints;
import com.kaltura.playkit.plugins.ads.AdEvent;
import com.kaltura.playkit.plugins.googlecast.BasicCastBuilder;
import com.kaltura.playkit.plugins.googlecast.OVPCastBuilder;
import com.kaltura.playkit.plugins.ima.IMAConfig;
import com.kaltura.playkit.plugins.ima.IMAPlugin;
import com.kaltura.playkit.plugins.ovp.KalturaStatsPlugin;
import com.evdevia.pvpclient.models.PvpChannelModel;
import com.evdevia.pvpclient.models.PvpChannelModel_;
import com.evdevia.pvpclient.models.PvpChannelModelCallback;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpConfigModel;
import com.evdevia.pvpclient.models.PvpConfigModelCallback;
import com.evdevia.pvpclient.models.PvpConfigModel_;
import com.evdevia.pvpclient.models.PvpEntryModel;
import com.evdevia.pvpclient.models.PvpEntryModelCallback;
import com.evdevia.pvpclient.models.PvpEntryModel_;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.PvpLiveEntryModel;
import com.evdevia.pvpclient.models.PvpLiveEntryModelCallback;
import com.evdevia.pvpclient.models.PvpLiveEntryModel_;
import com.evdevia.pvpclient.models.PvpPlayerAnalyticsHelper;
import com.evdevia.pvpclient.models.PvpPlayerAnalyticsHelper_;
import com.evdevia.pvpclient.models.SharedPreferences_;
import com.evdevia.pvpclient.objects.PvpChannel;
import com.evdevia.pvpclient.objects.PvpChannelScheduleItem;
import com.evdevia.pvpclient.objects.PvpDownloadedEntry;
import com.evdevia.pvpclient.objects.PvpEntry;
import com.evdevia.pvpclient.objects.PvpLiveEntry;
import com.evdevia.pvpclient.objects.PvpMeta;
import com.evdevia.pvpclient.objects.PvpResult;
import com.evdevia.pvpclient.objects.PvpUser;
import com.evdevia.pvpclient.objects.PvpYoutubeId;
import com.evdevia.pvpclient.utils.PvpEncryptionHelper;
import com.evdevia.pvpclient.utils.PvpEncryptionHelper_;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;
import com.evdevia.pvpclient.utils.PvpNetworkStatusHelper;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import fr.bmartel.youtubetv.YoutubeTvView;
import fr.bmartel.youtubetv.listener.IPlayerListener;
import fr.bmartel.youtubetv.model.VideoInfo;
import fr.bmartel.youtubetv.model.VideoQuality;
import fr.bmartel.youtubetv.model.VideoState;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Implements the ExoPlayer and MediaPlayer listeners for the native paths, the Pvp model callbacks
 * that deliver fetched config, entries, live entries and channels, the controls view's callback
 * for DVR and fullscreen actions, and the tokenization callback that continues setVideo.
 */
public class BambooPlayer extends RelativeLayout implements
        ExoPlayer.EventListener,
        VideoRendererEventListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        PvpConfigModelCallback,
        PvpEntryModelCallback,
        PvpLiveEntryModelCallback,
        PvpChannelModelCallback,
        BambooPlaybackControlsView.BambooPlaybackControlsViewInterface,
        PvpEncryptionHelper.TokenizeUrlCallback {

    /**
     * Callbacks to the hosting screen. setup assigns the context automatically when it implements
     * this interface; otherwise setPlayerInterface must be called before playback, because the
     * stream-ended and country-blocked dialogs, toggleFullScreenMode and the YouTube state
     * listeners call it directly.
     */
    public interface BambooPlayerInterface {
        void onPlayerVideoSizeChanged(int width, int height);
        void onPlayerStart();
        void onPlayerPlayPause(boolean isPlaying);
        void onPlayerSeeked();
        void onPlayerComplete();
        void onPlayerError();
        void toggleFullscreen(boolean goFullscreen);
        void onYoutubePlayerStateChanged(PlayerConstants.PlayerState playerState);
    }

    private static final String TAG = "BambooPlayer";
    /**
     * One meter for every instance; it feeds adaptive track selection and every data source built
     * with useBandwidthMeter true, so bitrate estimates carry over from one playback to the next.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private static final CookieManager DEFAULT_COOKIE_MANAGER = new CookieManager();

    static {
        // Cookies are accepted only from the server that set them; startNativePlayer installs this
        // manager as the process-wide default CookieHandler.
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public LinearLayout kaltura_player_root;
    public BambooPlaybackControlsView kaltura_player_controls;
    public BambooPlayerDvrControls player_dvr_controls;
    private ProgressBar progress_bar;
    /**
     * Static, so the value read by the most recently inflated XML instance applies to every
     * instance; the code-only constructor leaves it unchanged.
     */
    private static boolean useCustomControls = false;
    /**
     * Width divided by height of the last size ExoPlayer reported, e.g. 1280x720 gives about
     * 1.778; static, so every instance sees the latest value.
     */
    public static float videoAspectRatio = 16f / 9f;

    private DataSource.Factory mediaDataSourceFactory;
    private SimpleExoPlayer player;
    private Handler mainHandler;
    private EventLogger eventLogger;

    private DefaultTrackSelector trackSelector;
    Context context;
    private SimpleExoPlayerView videoView;
    private YouTubePlayerView youTubePlayerView;
    private YoutubeTvView youTubePlayerViewTV;
    public YouTubePlayer youTubePlayer;
    private ImageView player_image;
    private AlertDialog streamEndDialog;

    public Uri video;

    /**
     * Window index and millisecond position saved by updateResumePosition; clearResumePosition
     * sets them back to C.INDEX_UNSET and C.TIME_UNSET.
     */
    private int resumeWindow;
    private long resumePosition;
    /**
     * Set on every ExoPlayer error so that a seek made while in the error state updates the resume
     * position in onPositionDiscontinuity.
     */
    private boolean needRetrySource;

    public PvpChannel channel;
    public PvpEntry entry;
    public PvpLiveEntry liveEntry;
    private RelativeLayout bamboo_player_countdown_container;
    private TextView bamboo_player_countdown_text;
    private TextView bamboo_player_countdown_title;
    private TextView bamboo_player_countdown_indicator_days;
    private TextView bamboo_player_countdown_indicator_hours;
    private TextView bamboo_player_countdown_indicator_minutes;
    private TextView bamboo_player_countdown_indicator_seconds;

    private PvpHelper pvpHelper;
    private SharedPreferences_ preferences;
    private PvpColors pvpColors;
    private PvpEncryptionHelper encryptionHelper;
    private PvpLocalizationHelper pvpLocalizationHelper;
    private ConstantAnchorMediaController mediaControls;
    public BambooPlayerInterface playerInterface;
    /**
     * Created during construction, so it posts to the constructing thread's looper; it only drives
     * the watch-duration ticks.
     */
    private Handler watchDurationHandler = new Handler();
    private FirebaseAnalytics mFirebaseAnalytics;
    private CountDownTimer liveEntryTimer;

    private PvpConfigModel configModel;
    private PvpEntryModel entryModel;
    private PvpLiveEntryModel liveEntryModel;
    private PvpChannelModel channelModel;

    private static GoogleAnalytics googleAnalytics;
    private static Tracker googleAnalyticsTracker;

    /**
     * Static and cleared by each startVideo(int); the first READY, rendering-start or Kaltura PLAY
     * event afterwards sets it, calls onPlayerStart and logs Play exactly once for that start.
     */
    private static boolean playerStarted = false;
    /**
     * Running watch time in seconds, raised by 10 on each tick and reset to 0 on restart or stop.
     */
    private int watchDuration;

    /**
     * Cleared by onVisibilityChanged when the view is hidden; the TV YouTube listener reads it to
     * pause playback that starts while hidden, then sets it back.
     */
    private boolean playerVisibility = true;
    private boolean shouldAutoPlay = true;

    private RelativeLayout playerWrapper;
    /**
     * Milliseconds between watch-duration ticks; each tick adds 10 seconds, so the two must stay
     * in step.
     */
    private static final int WATCH_DURATION_DELAY = 10000;
    SharedPreferences sharedPreferences;

    private Runnable watchDurationRunnable;

    /**
     * Static, so one retry timer exists per process; cancelRetryTimer ends it on every ExoPlayer
     * state change, on rendering start and in stop.
     */
    static Timer retryTimer;
    static TimerTask retryTimerTask;

    /**
     * Static: while one instance's is-live timer runs, startIsLiveTimer on any instance does
     * nothing until cancelIsLiveTimer clears it.
     */
    static Timer isLiveTimer;
    static TimerTask isLiveTimerTask;

    /**
     * True when playLiveEntry or playChannel receives the very same object that is already held;
     * tokenizeUrlCallback then switches to ExoPlayer at the live URL instead of building a new
     * Kaltura player.
     */
    boolean isCurrentChannel = false;

    public static final int MAX_RETRIES = 3;
    public static final int POSITION_UNSET = -1;
    /**
     * ~Integer.MAX_VALUE equals Integer.MIN_VALUE, so this is Integer.MIN_VALUE + 1, which is
     * -2147483647; getEntryDuration returns it when no duration is known.
     */
    public static final int TIME_UNSET = ~Integer.MAX_VALUE + 1;

    /**
     * -1 means no stream configuration is chosen; resetCurrentStreamConfigIndex sets it to 0 below
     * API 21, which makes startVideo(int) use entry.dataUrl or a live stream configuration.
     */
    private static int currentStreamConfigIndex = -1;
    private static int retryCount = 0;

    /**
     * Seconds behind the live edge used when building DVR URLs; 0 means playing live.
     */
    long currentOffsetPosition = 0;
    /**
     * Wall-clock seconds at the moment DVR playback was paused; resuming adds the time since then
     * to the offset.
     */
    long lastOffsetCreationTime = 0;
    boolean dvrIsPlay = true;

    /**
     * Last DVR URL built; startVideo prefers it over the live entry's own HLS URL until cleanDVR
     * clears it.
     */
    String hlsDvrUrl = null;
    String hlsDvrBaseUrl = null;
    String hlsAbrBase = null;

    /**
     * Markers searched for in the stream URL: "_dvr/" marks a URL that already carries an offset,
     * "_abr/" one that must be mapped onto the DVR template.
     */
    String hlsAbrStreamNameSuffix = null;
    String hlsDvrStreamNameSuffix = null;

    /**
     * Code-only constructor: without XML attributes the static useCustomControls keeps whatever
     * value it already had.
     */
    public BambooPlayer(Context context) {
        super(context);
        setup(context);
    }

    /**
     * XML constructor: reads the boolean useCustomControls attribute from the app namespace, and
     * an absent attribute resets it to false.
     */
    public BambooPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);

        String attr_name = "useCustomControls";
        String namespace = "http://schemas.android.com/apk/res-auto";
        String attr = attrs.getAttributeValue(namespace, attr_name);

        if (attr != null) {
            useCustomControls = Boolean.parseBoolean(attr);
        } else {
            useCustomControls = false;
        }

        setup(context);
    }

    /**
     * Order matters here: the layout must be inflated before any findViewById call, and the helper
     * and model singletons must exist before the localized strings and config lookups below use
     * them.
     */
    private void setup(Context context) {
        this.context = context;
        pvpHelper = PvpHelper_.getInstance_(context);
        preferences = new SharedPreferences_(context);
        pvpColors = PvpColors_.getInstance_(context);
        pvpPlayerAnalyticsHelper = PvpPlayerAnalyticsHelper_.getInstance_(context);
        encryptionHelper = PvpEncryptionHelper_.getInstance_(context);
        pvpLocalizationHelper = PvpLocalizationHelper_.getInstance_(context);
        configModel = PvpConfigModel_.getInstance_(context);
        entryModel = PvpEntryModel_.getInstance_(context);
        liveEntryModel = PvpLiveEntryModel_.getInstance_(context);
        channelModel = PvpChannelModel_.getInstance_(context);

        // Mode 0 is Context.MODE_PRIVATE; this file supplies the token for DRM license URLs and
        // the stored server base URL for HLS playlists.
        sharedPreferences = this.context.getApplicationContext().getSharedPreferences("SharedPreferences", 0); // 0 - for private mode

        inflateLayout(context);

        this.videoView = (SimpleExoPlayerView) findViewById(R.id.video_view);
        this.youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_player);

        this.playerWrapper = (RelativeLayout) findViewById(R.id.wrapper_bamboo_player);

        this.progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        this.player_image = (ImageView) findViewById(R.id.bamboo_player_image);

        kaltura_player_root = (LinearLayout) findViewById(R.id.kaltura_player_root);
        kaltura_player_controls = (BambooPlaybackControlsView) findViewById(R.id.kaltura_player_controls);
        player_dvr_controls = (BambooPlayerDvrControls) findViewById(R.id.player_dvr_controls);
        bamboo_player_countdown_container = (RelativeLayout) findViewById(R.id.bamboo_player_countdown_container);
        bamboo_player_countdown_text = (TextView) findViewById(R.id.bamboo_player_countdown_text);
        bamboo_player_countdown_title = (TextView) findViewById(R.id.bamboo_player_countdown_title);
        bamboo_player_countdown_indicator_days = (TextView) findViewById(R.id.bamboo_player_countdown_indicator_days);
        bamboo_player_countdown_indicator_hours = (TextView) findViewById(R.id.bamboo_player_countdown_indicator_hours);
        bamboo_player_countdown_indicator_minutes = (TextView) findViewById(R.id.bamboo_player_countdown_indicator_minutes);
        bamboo_player_countdown_indicator_seconds = (TextView) findViewById(R.id.bamboo_player_countdown_indicator_seconds);



        // Labels for the countdown come from app resources passed through the localization helper,
        // so they follow the configured language.
        bamboo_player_countdown_title.setText(pvpLocalizationHelper.localizedString(getResources().getString(R.string.bamboo_player_countdown_title)));

        bamboo_player_countdown_indicator_days.setText(pvpLocalizationHelper.localizedString(getResources().getString(R.string.days)));
        bamboo_player_countdown_indicator_hours.setText(pvpLocalizationHelper.localizedString(getResources().getString(R.string.hours)));
        bamboo_player_countdown_indicator_minutes.setText(pvpLocalizationHelper.localizedString(getResources().getString(R.string.minutes)));
        bamboo_player_countdown_indicator_seconds.setText(pvpLocalizationHelper.localizedString(getResources().getString(R.string.seconds)));

        // MULTIPLY blends the configured primary colour into the spinner drawable.
        progress_bar.getIndeterminateDrawable().setColorFilter(pvpColors.getParsingColorFromConfig("primaryColor"), PorterDuff.Mode.MULTIPLY);

        // TV screens get no media controller, and the controller is built only once per view.
        if (mediaControls == null && !pvpHelper.isTvScreen()) mediaControls = new ConstantAnchorMediaController(this.context, videoView);

        // Starts a config request without a callback; the play methods still check
        // pvpHelper.getConfig() and ask again with this view as callback when it is missing.
        configModel.getConfig(null);

        // isAssignableFrom on the context's class acts as an instanceof test, so a hosting
        // activity that implements BambooPlayerInterface becomes the listener with no extra call.
        if (BambooPlayerInterface.class.isAssignableFrom(this.context.getClass())) {
            this.setPlayerInterface((BambooPlayerInterface) this.context);
        }

        setupGoogleAnalytics(this.context);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.context);

        // Empty when config or the key is missing; both values are read only here, at
        // construction, so config that arrives later does not change them.
        hlsDvrBaseUrl = pvpHelper.getConfig() != null && pvpHelper.getConfig().mobile.containsKey("hlsDvrBaseUrl") ? pvpHelper.getConfig().mobile.get("hlsDvrBaseUrl").toString() : "";
        hlsAbrBase = pvpHelper.getConfig() != null && pvpHelper.getConfig().mobile.containsKey("hlsAbrBase") ? pvpHelper.getConfig().mobile.get("hlsAbrBase").toString() : "";

        hlsAbrStreamNameSuffix = "_abr/";
        hlsDvrStreamNameSuffix = "_dvr/";

        kaltura_player_controls.setBambooPlaybackControlsViewInterface(this);

        // Built once and reused by streamEnded, which shows it only when it is not already on
        // screen; OK stops is-live polling and reports an error to the host.
        streamEndDialog = new AlertDialog.Builder(this.context)
                .setTitle(pvpLocalizationHelper.localizedString(this.context.getString(R.string.player_stream_ended)))
                .setMessage(pvpLocalizationHelper.localizedString(this.context.getString(R.string.player_stream_ended_text)))
                .setPositiveButton(pvpLocalizationHelper.localizedString(this.context.getString(R.string.ok)), (dialog, which) -> {
                    cancelIsLiveTimer();
                    playerInterface.onPlayerError();
                })
                .create();

        // Run something every 10 seconds (WATCH_DURATION_DELAY) for watch duration analytics
        watchDurationRunnable = () -> {
            // Each run adds 10 seconds, reports them and reschedules itself, so ticks continue
            // every WATCH_DURATION_DELAY until a pause or stop removes the callback.
            watchDuration += 10;
            sendAnalyticsDurationEvent(watchDuration);
            watchDurationHandler.postDelayed(watchDurationRunnable, WATCH_DURATION_DELAY);
        };
    }

    public boolean isFullScreen() {
        return kaltura_player_controls.isFullScreen();
    }

    public void setFullScreen(boolean fullScreen) {
        kaltura_player_controls.setFullScreen(fullScreen);
    }

    /**
     * Restarts the count at zero; the first tick comes 10 seconds later, so a playback shorter
     * than that logs no duration.
     */
    private void restartWatchDurationAnalytics() {
        watchDuration = 0;
        watchDurationHandler.removeCallbacks(watchDurationRunnable); // Restart
        watchDurationHandler.postDelayed(watchDurationRunnable, WATCH_DURATION_DELAY);
    }

    /**
     * Drops pending ticks but keeps watchDuration, so a later resume continues the same total.
     */
    private void pauseWatchDurationAnalytics() {
        watchDurationHandler.removeCallbacks(watchDurationRunnable); // Pause
    }

    private void resumeWatchDurationAnalytics() {
        // Removing the callback first keeps the ticks to a single chain when a resume comes
        // without a pause before it.
        watchDurationHandler.removeCallbacks(watchDurationRunnable);
        watchDurationHandler.postDelayed(watchDurationRunnable, WATCH_DURATION_DELAY);
    }

    /**
     * Like a pause, but the total is also reset, so the next start counts from zero.
     */
    private void stopWatchDurationAnalytics() {
        watchDuration = 0;
        watchDurationHandler.removeCallbacks(watchDurationRunnable);
    }

    //SEEK TO A YOUTUBE VIDEO POSITION
    public void seekYoutubeToSeconds(float seconds) {
        // The TV view takes whole seconds, so 12.9 becomes 12; the phone player takes the float as
        // is and is only set once it has reported ready.
        if (pvpHelper.isTvScreen() && youTubePlayerViewTV != null) {
            youTubePlayerViewTV.seekTo((int)seconds);
        } else {
            youTubePlayer.seekTo(seconds);
        }
    }

    /**
     * Translates the TV player's states into the phone library's enum so both players update
     * ytPlayerState and the host in the same terms; any state not listed becomes UNKNOWN.
     */
    private PlayerConstants.PlayerState ytStateFromTVState(VideoState videoState) {
        switch (videoState) {
            case UNSTARTED:
                return PlayerConstants.PlayerState.UNSTARTED;
            case ENDED:
                return PlayerConstants.PlayerState.ENDED;
            case PAUSED:
                return PlayerConstants.PlayerState.PAUSED;
            case PLAYING:
                return PlayerConstants.PlayerState.PLAYING;
            case BUFFERING:
                return PlayerConstants.PlayerState.BUFFERING;
            case VIDEO_CUED:
                return PlayerConstants.PlayerState.VIDEO_CUED;
            default:
                return PlayerConstants.PlayerState.UNKNOWN;
        }
    }

    /**
     * The tracker is static; without a tracking id none is created and sendGoogleAnalyticsEvent
     * skips Google Analytics.
     */
    private void setupGoogleAnalytics(Context context) {
        String ga = pvpHelper.googleAnalyticsTrackingId();

        if (ga != null) {
            googleAnalytics = GoogleAnalytics.getInstance(context);
            googleAnalyticsTracker = googleAnalytics.newTracker(ga);
        }
    }

    /**
     * Sends one action to three sinks: Google Analytics under category BambooPlayer with value 1,
     * Firebase as bamboo_player_events with device id, user id and current item, and the Pvp
     * analytics helper.
     */
    public void sendGoogleAnalyticsEvent(String action) {
        if (googleAnalyticsTracker != null) {
            googleAnalyticsTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("BambooPlayer")
                    .setAction(action)
                    .setValue(1)
                    .build()
            );
        }

        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();

            bundle.putString("user_udid", preferences.userDeviceId().get());
            // Signed-out users are sent with a null userId.
            bundle.putString("userId", pvpHelper.getCurrentUser() != null ? pvpHelper.getCurrentUser().id : null);
            bundle.putString("action", action);
            bundle.putString("item_id", getCurrentEntryId());
            bundle.putString("item_name", getCurrentEntryName());

            mFirebaseAnalytics.logEvent("bamboo_player_events", bundle);
        }

        pvpPlayerAnalyticsHelper.logEvent(action);
    }

    /**
     * Each call reports a fixed 10-second increment to Firebase and to logPlayDuration, matching
     * one tick of the watch-duration runnable.
     */
    public void sendAnalyticsDurationEvent(int duration) {
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();

            bundle.putString("user_udid", preferences.userDeviceId().get());
            bundle.putString("userId", pvpHelper.getCurrentUser() != null ? pvpHelper.getCurrentUser().id : null);
            bundle.putString("action", "watch_duration");
            bundle.putInt("value", 10);
            bundle.putString("item_id", getCurrentEntryId());
            bundle.putString("item_name", getCurrentEntryName());

            mFirebaseAnalytics.logEvent("bamboo_player_events", bundle);
        }

        pvpPlayerAnalyticsHelper.logPlayDuration(10);
    }

    /**
     * Checks entry, then liveEntry, then channel; returns an empty string when none is set, so
     * analytics bundles never receive a null item id from here.
     */
    private String getCurrentEntryId() {
        if (entry != null) {
            return entry.id;
        }

        if (liveEntry != null) {
            return liveEntry.id;
        }

        if (channel != null) {
            return channel.getId();
        }

        return "";
    }

    /**
     * Same priority as getCurrentEntryId, so the id and the name in one event always describe the
     * same item.
     */
    private String getCurrentEntryName() {
        if (entry != null) {
            return entry.name;
        }

        if (liveEntry != null) {
            return liveEntry.name;
        }

        if (channel != null) {
            return channel.name;
        }

        return "";
    }

    /**
     * attachToRoot is true, so the inflated children become children of this view and the
     * findViewById calls in setup can find them.
     */
    public void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bamboo_player, this, true);
    }

    public void playEntry(PvpEntry entry) {
        // Entries whose media type is the live-stream type are converted and played through
        // playLiveEntry; all other entries play as on-demand.
        if (entry.mediaType == KalturaMediaType.LIVE_STREAM_FLASH.hashCode) {
            playLiveEntry(PvpLiveEntry.initFromEntry(entry));
        } else {
            // Keeping only one of the three item fields matters because the URL builders, ids and
            // analytics check them in a fixed order.
            this.entry = entry;
            this.liveEntry = null;
            this.channel = null;

            // stop tears down the Kaltura, native and YouTube players and cancels the countdown
            // and timers before the new item starts.
            stop();  // stop current player playback
            // TV screens request a 2560x1440 thumbnail, other devices 800x450.
            showImage((pvpHelper.isTvScreen() ? entry.generateThumbnailURL(context, 2560, 1440, 3) : entry.generateThumbnailURL(context, 800, 450, 3)).toString());

            // URLs are built from config, so without it config is fetched with this view as
            // callback and configRequestSuccess calls startVideo.
            if (pvpHelper.getConfig() != null) startVideo();
            else configModel.getConfig(this);
        }

        pvpPlayerAnalyticsHelper.setItemId(getCurrentEntryId());
    }

    /**
     * Shows the spinner and a placeholder image while the caller is still resolving what to play.
     */
    public void setLoadingState(String imagePath) {
        showProgress();
        showImage(imagePath);
    }

    /**
     * Plays a file stored on the device with its own ExoPlayer, bypassing tokenization, config and
     * the Kaltura player.
     */
    public void playDownloadEntry(PvpDownloadedEntry downloadedEntry) {
        stop();  // stop current player playback

        showImage(downloadedEntry.getThumbnailLocalPath());
        startDownloadedVideo(downloadedEntry.getVideoLocalPath());
    }

    /**
     * Builds a fresh player on every call and prepares it before setting playWhenReady; the
     * user-agent here is a literal name, unlike buildHttpDataSourceFactory, which uses the
     * application name.
     */
    private void startDownloadedVideo(String videoLocalPath) {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "yourApplicationName"));

        ExtractorMediaSource.Factory mediaSourceFactory = new ExtractorMediaSource.Factory(dataSourceFactory);
        ExtractorMediaSource mediaSource = mediaSourceFactory.setExtractorsFactory(new DefaultExtractorsFactory())
                .createMediaSource(Uri.parse(videoLocalPath));

        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        eventLogger = new EventLogger(trackSelector);

        LoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector, loadControl);
        player.prepare(mediaSource);
        player.addListener(this);
        player.addListener(eventLogger);
        player.setAudioDebugListener(eventLogger);
        player.setVideoDebugListener(this);
        player.setMetadataOutput(eventLogger);

        videoView.setPlayer(player);
        // RESIZE_MODE_FILL stretches the picture to the view's bounds without keeping the video's
        // aspect ratio.
        videoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

        kaltura_player_controls.setPlayer(videoView);
        player.setPlayWhenReady(shouldAutoPlay);
    }

    /**
     * Only fetches; entryRequestSuccess then passes the result to playEntry(PvpEntry).
     */
    public void playEntry(String entryId) {
        entryModel.getEntry(entryId, this);
    }

    public void playLiveEntry(PvpLiveEntry liveEntry) {
        // Live entries whose media type is VIDEO are turned into plain entries and played on
        // demand; the rest are checked against start and end dates, country rules and config.
        if (liveEntry.mediaType == KalturaMediaType.VIDEO.hashCode) {
            playEntry(PvpEntry.initFromLiveEntry(liveEntry));
        } else {
            // Reference equality: true only when the same object is played again, as when the
            // countdown's onFinish replays it.
            isCurrentChannel = (this.liveEntry != null && this.liveEntry == liveEntry);
            this.liveEntry = liveEntry;
            this.entry = null;
            this.channel = null;

            showImage((pvpHelper.isTvScreen() ? liveEntry.generateThumbnailURL(context, 2560, 1440, 3) : liveEntry.generateThumbnailURL(context, 800, 450, 3)).toString());

            stop();  // stop current player playback

            // Seconds since the epoch corrected by the server offset, so start and end dates are
            // compared in server time.
            long currentTime = System.currentTimeMillis() / 1000L;
            currentTime = currentTime - pvpHelper.getServerTimeOffset();

            // Upcoming entries show a countdown instead of playing, unless the signed-in user may
            // bypass scheduling.
            if (liveEntry.startDate > currentTime && (pvpHelper.getCurrentUser() == null || !pvpHelper.getCurrentUser().bypassSchedulingRestriction())) { //UPCOMING LIVE ENTRY
                long remainingTime = liveEntry.startDate - currentTime;

                // Days:hours:minutes:seconds; e.g. 90061 s gives 1 day, 25 % 24 = 1 hour, 1501 -
                // 1500 = 1 minute and 90061 - 90060 = 1 second, shown as 01:01:01:01.
                bamboo_player_countdown_text.setText(String.format(Locale.ENGLISH, "%02d:%02d:%02d:%02d", TimeUnit.SECONDS.toDays(remainingTime), TimeUnit.SECONDS.toHours(remainingTime) % 24, TimeUnit.SECONDS.toMinutes(remainingTime) - (TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(remainingTime))), TimeUnit.SECONDS.toSeconds(remainingTime) - (TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(remainingTime)))));
                bamboo_player_countdown_container.setVisibility(View.VISIBLE);

                // Ticks once a second with the same formatting in milliseconds; onFinish replays
                // the same object, which then passes the start-date test and starts playing. stop
                // cancels this timer.
                liveEntryTimer = new CountDownTimer((remainingTime) * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        bamboo_player_countdown_text.setText(String.format(Locale.ENGLISH, "%02d:%02d:%02d:%02d", TimeUnit.MILLISECONDS.toDays(millisUntilFinished), TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 24, TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - (TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - (TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))));
                    }

                    public void onFinish() {
                        playLiveEntry(liveEntry);
                    }
                }.start();
            } else if (liveEntry.endDate > 0 && liveEntry.endDate < currentTime) { //FINISHED LIVE ENTRY
                // An endDate of 0 or below means no end is set; an end already in the past shows
                // the stream-ended dialog instead of playing.
                streamEnded();
            } else if (!pvpHelper.isCountryAllowed() && (pvpHelper.getCurrentUser() == null || (!pvpHelper.getCurrentUser().bypassCountryRestriction() && !pvpHelper.getCurrentUser().role.equals(PvpUser.userRole.adminRole.toString()) && !pvpHelper.getCurrentUser().role.equals(PvpUser.userRole.rootRole.toString()) &&  !pvpHelper.getCurrentUser().role.equals(PvpUser.userRole.managerRole.toString())))) {
                System.out.println("blocked by country");

                new AlertDialog.Builder(context)
                        .setTitle(pvpLocalizationHelper.localizedString(context.getString(R.string.player_country_blocked_dialog)))
                        .setMessage(pvpLocalizationHelper.localizedString(context.getString(R.string.player_country_blocked_dialog_text)))
                        .setPositiveButton(pvpLocalizationHelper.localizedString(context.getString(R.string.ok)), (dialog, which) -> playerInterface.onPlayerError())
                        .setCancelable(false)
                        .show();
            } else {
                // Hides a countdown left from an earlier upcoming state of this entry.
                bamboo_player_countdown_container.setVisibility(View.GONE);

                if (pvpHelper.getConfig() != null) {
                    startVideo();
                    // Polling starts after startVideo because on the untokenized path startVideo
                    // reaches startKalturaPlayer, whose stop cancels any is-live timer. Entries
                    // configured as always live are never polled.
                    if (!pvpHelper.isAlwaysLive()) startIsLiveTimer();
                    pvpHelper.isDrmEnabled();
                } else {
                    // On this path configRequestSuccess only calls startVideo, so no is-live
                    // polling is started.
                    configModel.getConfig(this);
                }


            }
        }

        // Runs after every branch, including countdown, ended and blocked, so analytics name the
        // item even when it does not play.
        pvpPlayerAnalyticsHelper.setVideoName(getCurrentEntryName());
        pvpPlayerAnalyticsHelper.setItemId(getCurrentEntryId());
    }

    /**
     * Only fetches; liveEntryRequestSuccess passes the result to playLiveEntry(PvpLiveEntry).
     */
    public void playLiveEntry(String entryId) {
        liveEntryModel.getLiveEntry(entryId, this);
    }

    /**
     * Only fetches; channelRequestSuccess passes the result to playChannel(PvpChannel).
     */
    public void playChannel(String channelId) {
        channelModel.getChannel(channelId, this);
    }

    public void playChannel(PvpChannel channel) {
        // Unlike the entry paths, this one stops the current player only when isPlaying reports
        // playback, and it starts no is-live polling.
        isCurrentChannel = (this.channel != null && this.channel == channel);


        this.entry = null;
        this.liveEntry = null;
        this.channel = channel;

        // channel.entry must be set here, since the thumbnail URL is built from it.
        showImage((pvpHelper.isTvScreen() ? channel.entry.generateThumbnailURL(context, 2560, 1440, 3) : channel.entry.generateThumbnailURL(context, 800, 450, 3)).toString());


        // stop current player playback
        if (isPlaying()) stop();

        if (pvpHelper.getConfig() != null) {
            startVideo();

            pvpHelper.isDrmEnabled();
        } else {
            Log.e(TAG, "Why get config from player");
            configModel.getConfig(this);
        }
        pvpPlayerAnalyticsHelper.setVideoName(getCurrentEntryName());
        pvpPlayerAnalyticsHelper.setChannelId(getCurrentEntryId());
    }

    /**
     * Schedule item whose seek offset positions playback; set by playChannel with an index and by
     * startVideo for YouTube channels, and read by the TV player's ready callback.
     */
    PvpChannelScheduleItem currentPlayingItem;

    /**
     * Plays one schedule item of a channel. Reference equality decides isCurrentChannel, so the
     * first call with a channel object is false and the channel is started live before any rewind.
     */
    public void playChannel(PvpChannel channel, int itemIndex) {
        isCurrentChannel = (this.channel == channel);
        this.channel = channel;
        currentPlayingItem = channel.getScheduleItems().get(itemIndex);

        PvpYoutubeId pvpYoutubeId = channel.getScheduledYoutubeId(itemIndex);
        // YouTube channels with a video for this item stop the native ExoPlayer and start YouTube
        // at the item's seek offset.
        if (channel.isYoutubeChannel() && pvpYoutubeId != null) {
            pvpPlayerAnalyticsHelper.setVideoName(getCurrentEntryName());
            pvpPlayerAnalyticsHelper.setChannelId(getCurrentEntryId());

            stopNativePlayer();

            startYoutubeVideo(pvpYoutubeId, currentPlayingItem.getSeekOffset(pvpHelper.getServerTimeOffset()));
        } else {

            // For other channels a new channel is started live first, while the same channel only
            // logs a switch event; a positive offset then moves DVR playback back by that many
            // seconds.
            if (!isCurrentChannel) playChannel(channel);
            else {
                pvpPlayerAnalyticsHelper.logChannelSwitchEvent(channel, currentPlayingItem);
            }
            long offset = currentPlayingItem.getSeekOffset(pvpHelper.getServerTimeOffset());
            if (offset > 0) setDvrRewindToItem(offset);
        }
    }

    /**
     * Pauses whichever engine is active: ExoPlayer through playWhenReady with its position saved,
     * Kaltura when it reports playing, otherwise YouTube only while ytPlayerState is PLAYING,
     * because the TV view offers only a toggle.
     */
    public void pause() {
        if (videoView != null && videoView.getPlayer() != null) {
            videoView.getPlayer().setPlayWhenReady(false);
            updateResumePosition();
        }

        if (kalturaPlayer != null && kalturaPlayer.isPlaying()) {
            try {
                kalturaPlayer.pause();
                long playerPosition = kalturaPlayer.getCurrentPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ytPlayerState == PlayerConstants.PlayerState.PLAYING) {
            if (pvpHelper.isTvScreen() && youTubePlayerViewTV != null) {
                youTubePlayerViewTV.playPause();
            } else {
                if (youTubePlayer != null) {
                    youTubePlayer.pause();
                }
            }
        }

        // Controls are shown after every pause, whichever engine was paused.
        kaltura_player_controls.showControls(true);
    }

    /**
     * Mirror of pause: a native MediaPlayer held by the controls takes precedence over ExoPlayer.
     * YouTube resumes only when its state is known and not already PLAYING, since the TV view's
     * playPause toggles.
     */
    public void resume() {
        if (videoView != null && videoView.getPlayer() != null && videoView.getPlayer().getPlayWhenReady() != true) {
            if (kaltura_player_controls.nativeMediaPlayer != null) {
                kaltura_player_controls.nativeMediaPlayer.start();
            } else {
                videoView.getPlayer().setPlayWhenReady(true);
            }
        }

        if (kalturaPlayer != null && !kalturaPlayer.isPlaying()) {
            try {
                kalturaPlayer.play();
                kaltura_player_controls.showControls(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ytPlayerState != PlayerConstants.PlayerState.UNKNOWN && ytPlayerState != PlayerConstants.PlayerState.PLAYING) {
            if (pvpHelper.isTvScreen() && youTubePlayerViewTV != null) {
                // Marks the view visible so the TV listener does not re-pause the playback this
                // toggle starts.
                playerVisibility =  true;
                youTubePlayerViewTV.playPause();
            } else {
                if (youTubePlayer != null) {
                    youTubePlayer.play();
                }
            }
        }
    }

    /**
     * Tears down every engine in turn: the countdown, the native player, the Kaltura player
     * (destroyed and its view removed, so the next start builds a new one), YouTube, then both
     * timers. Each step has its own null check, so it can run with nothing playing.
     */
    public void stop() {
        Log.d(TAG, "In stop");

        if (this.liveEntryTimer != null) {
            this.liveEntryTimer.cancel();
            this.liveEntryTimer = null;
        }

        if (this.videoView != null) {
            this.stopNativePlayer();
        }

        if (kalturaPlayer != null) {
            try {
                kalturaPlayer.pause();
                kalturaPlayer.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }

            kaltura_player_root.removeView(kalturaPlayer.getView());
            kalturaPlayer = null;
            kaltura_player_controls.release();
        }

        if (youTubePlayer != null) {
            youTubePlayer.pause();
        }

        if (pvpHelper.isTvScreen() && youTubePlayerViewTV != null) {
            Log.e("YTPlayer", "Stopping YT player");
            youTubePlayerViewTV.stopVideo();
        }

        this.cancelRetryTimer();
        this.cancelIsLiveTimer();
    }

    /**
     * Rebuilds the stream URL for currentOffsetPosition seconds behind live. A "_dvr/" URL is cut
     * at the first hyphen anywhere in it and given "-<offset>.m3u8", e.g. ".../x_dvr/cam-0.m3u8"
     * at offset 60 becomes ".../x_dvr/cam-60.m3u8".
     */
    public void setDvrHlsOffsetUrl() {
        try {
            String hlsStreamUrl = currentHlsStreamUrl();

            if (hlsStreamUrl.indexOf(hlsDvrStreamNameSuffix) > -1) {
                String streamName = hlsStreamUrl.split("-")[0];
                hlsDvrUrl = streamName + "-" + currentOffsetPosition + ".m3u8";
            } else if (hlsStreamUrl.indexOf(hlsAbrStreamNameSuffix) > -1) {
                // String.split treats hlsAbrBase and the suffix as regular expressions; the stream
                // name found between them and the offset fill only the first STREAM_NAME and
                // OFFSET placeholders of the template.
                String streamName = hlsStreamUrl.split(hlsAbrBase)[1].split(hlsAbrStreamNameSuffix)[0];
                hlsDvrUrl = hlsDvrBaseUrl.replaceFirst("STREAM_NAME", streamName);
                hlsDvrUrl = hlsDvrUrl.replaceFirst("OFFSET", Long.toString(currentOffsetPosition));
            }

            // When neither suffix matches, hlsDvrUrl keeps its previous value and that URL is
            // passed on; any exception is swallowed and the current stream is left as it was.
            setVideo(hlsDvrUrl);
        } catch (Exception e) {

        }
    }

    /**
     * With hlsDvrUrl cleared, the next startVideo for a live entry falls back to its own HLS URL.
     */
    public void cleanDVR() {
        hlsDvrUrl = null;
    }

    /**
     * Formats an offset as [HH:]MM:SS plus the localized hours-ago or minutes-ago text, with hours
     * only when nonzero; e.g. 3725 gives "01:02:05" plus hours_ago, and 90 gives "01:30" plus
     * minutes_ago.
     */
    public String hlsOffsetText(long seconds) {
        long hours = seconds / 3600;
        seconds -= hours * 3600;

        long minutes = seconds / 60;
        seconds -= minutes * 60;
        String timerText = "";

        if (hours > 0) {
            if (hours < 10) timerText = "0";
            timerText += hours + ":";
        }

        if (minutes < 10) timerText += "0";
        timerText += minutes + ":";

        if (seconds < 10) timerText += "0";
        timerText += seconds;

        if (hours > 0) timerText += context.getString(R.string.hours_ago);
        else timerText += context.getString(R.string.minutes_ago);

        return timerText;
    }

    public long getCurrentOffsetPosition() {
        return currentOffsetPosition;
    }

    /**
     * Returns a live entry to its live edge: offset 0 and the plain stream URL, which
     * tokenizeUrlCallback recognises as live. Channels are not handled here.
     */
    public void setOriginalHlsUrl() {
        if (liveEntry != null) {
            hlsDvrUrl = liveEntry.hlsStreamUrl;
            currentOffsetPosition = 0;
            setVideo(hlsDvrUrl);
        }
    }

    /**
     * Moves 30 seconds toward live. Offset 45 becomes 15 and a DVR URL is built; 20 would become
     * -10, so it is clamped to 0 and the live URL is used; 30 lands on 0 through
     * setDvrHlsOffsetUrl and is then shown as live.
     */
    @Override
    public void setDvrForward() {
        boolean isLive = false;
        if (currentOffsetPosition > 0) {
            currentOffsetPosition -= 30;
            if (currentOffsetPosition < 0) {
                currentOffsetPosition = 0;
                isLive = true;
                if (liveEntry != null) setOriginalHlsUrl();
                else {
                    hlsDvrUrl = currentHlsStreamUrl();
                    setVideo(hlsDvrUrl);
                }
                kaltura_player_controls.setSeekBar(false);
            } else {
                setDvrHlsOffsetUrl();
                kaltura_player_controls.setSeekBar(true);
            }

            // Prepares ExoPlayer again for the URL chosen above.
            startNativePlayer();

            if (currentOffsetPosition == 0) kaltura_player_controls.setIsLive(true);
            else kaltura_player_controls.setIndicatorText(hlsOffsetText(currentOffsetPosition), isLive);
        } else {

            // Already at the live edge: only the live URL is set again, and the native player is
            // not restarted here.
            currentOffsetPosition = 0;
            if (liveEntry != null) setOriginalHlsUrl();
            else {
                hlsDvrUrl = currentHlsStreamUrl();
                setVideo(hlsDvrUrl);
            }
            kaltura_player_controls.setSeekBar(false);
            kaltura_player_controls.setIsLive(true);
        }

        // Both control sets switch to the forward state and are shown, so the user sees the new
        // offset at once.
        kaltura_player_controls.setControlsType(BambooPlaybackControlsView.ControlsType.FORWARD);
        kaltura_player_controls.showControls(true);

        player_dvr_controls.setControlsType(BambooPlayerDvrControls.ControlsType.DVR_FORWARD);
        player_dvr_controls.showControls(true);
    }

    /**
     * Base live URL of the live entry, or of the channel's entry; an empty string for on-demand
     * items or when nothing is loaded.
     */
    private String currentHlsStreamUrl() {
        if (liveEntry != null) return liveEntry.hlsStreamUrl;
        else if (channel != null && channel.entry != null) return channel.entry.hlsStreamUrl;
        else return "";
    }

    /**
     * Jumps to an absolute offset in seconds behind live and restarts the native player; used by
     * the rewind button and by channel schedule items.
     */
    public void setDvrRewindToItem(long rewindToItem) {
        currentOffsetPosition = rewindToItem;
        setDvrHlsOffsetUrl();

        startNativePlayer();

        kaltura_player_controls.setSeekBar(true);
        kaltura_player_controls.setControlsType(BambooPlaybackControlsView.ControlsType.REWIND);
        kaltura_player_controls.showControls(true);

        if (currentOffsetPosition == 0) kaltura_player_controls.setIsLive(true);
        else kaltura_player_controls.setIndicatorText(hlsOffsetText(currentOffsetPosition), false);

        player_dvr_controls.setControlsType(BambooPlayerDvrControls.ControlsType.DVR_REWIND);
        player_dvr_controls.showControls(true);
    }

    /**
     * Each press goes 30 seconds further back, e.g. 0 to 30 to 60; no upper limit is applied here.
     */
    @Override
    public void setDvrRewind() {
        currentOffsetPosition += 30;

        setDvrRewindToItem(currentOffsetPosition);
    }

    /**
     * Pausing only stops ExoPlayer and records the time. Resuming adds the paused seconds to the
     * offset, since the live edge kept moving, and rebuilds the URL; e.g. paused at offset 30 for
     * 40 seconds resumes at 70 seconds behind live.
     */
    @Override
    public void playOrPauseVideoDVR() {
        if (dvrIsPlay) {
            lastOffsetCreationTime = System.currentTimeMillis() / 1000;
            if (videoView != null) videoView.getPlayer().setPlayWhenReady(false);
            dvrIsPlay = false;

            kaltura_player_controls.setControlsType(BambooPlaybackControlsView.ControlsType.PAUSE);
            player_dvr_controls.setControlsType(BambooPlayerDvrControls.ControlsType.DVR_PAUSE);
        } else {
            long currentTime = System.currentTimeMillis() / 1000;
            currentOffsetPosition = currentOffsetPosition + (currentTime - lastOffsetCreationTime);

            setDvrHlsOffsetUrl();
            startNativePlayer();
            if (videoView != null) videoView.getPlayer().setPlayWhenReady(true);
            dvrIsPlay = true;

            kaltura_player_controls.setSeekBar(true);
            if (currentOffsetPosition == 0) kaltura_player_controls.setIsLive(true);
            else kaltura_player_controls.setIndicatorText(hlsOffsetText(currentOffsetPosition), false);

            kaltura_player_controls.setControlsType(BambooPlaybackControlsView.ControlsType.PLAY);
            player_dvr_controls.setControlsType(BambooPlayerDvrControls.ControlsType.DVR_PLAY);
        }

        kaltura_player_controls.showControls(true);
        player_dvr_controls.showControls(true);
    }

    @Override
    public void toggleFullScreenMode(boolean goFullscreen) {
        // Fullscreen is left entirely to the host, which must be set as playerInterface.
        this.playerInterface.toggleFullscreen(goFullscreen);
    }

    public void fastForward() {

        // Seeks by 15 seconds through the controls view, which holds whichever player is active.
        kaltura_player_controls.seekBy(15);
        kaltura_player_controls.showControls(true);
    }

    public void rewind() {
        kaltura_player_controls.seekBy(-15);
        kaltura_player_controls.showControls(true);
    }

    /**
     * When the controls hold a native MediaPlayer it is only paused. Otherwise ExoPlayer is
     * paused, its position saved, then released and nulled so startNativePlayer builds a new one.
     * Exceptions are logged rather than thrown.
     */
    private void stopNativePlayer() {
        try {
            if (kaltura_player_controls.nativeMediaPlayer != null) {
                kaltura_player_controls.nativeMediaPlayer.pause();
            } else {
                if (videoView.getPlayer() != null) videoView.getPlayer().setPlayWhenReady(false);
                updateResumePosition();
                if (player != null) {
                    player.release();
                    player = null;
                }

                trackSelector = null;
                eventLogger = null;
            }
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Exception: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Checks ExoPlayer's playWhenReady first, then Kaltura, then the YouTube state; playWhenReady
     * is true even while buffering, so that case counts as playing.
     */
    public boolean isPlaying() {
        boolean playing = false;

        //Exoplayer playing
        if (videoView != null && videoView.getPlayer() != null)
            playing = videoView.getPlayer().getPlayWhenReady();

        //Kaltura player playing
        if (!playing && kalturaPlayer != null) {
            playing = kalturaPlayer.isPlaying();
        }

        //YT player playing
        if (!playing && youTubePlayer != null) {
            playing = (ytPlayerState == PlayerConstants.PlayerState.PLAYING);
        }

        if (!playing && pvpHelper.isTvScreen() && youTubePlayerViewTV != null) {
            playing = (ytPlayerState == PlayerConstants.PlayerState.PLAYING);
        }

        return playing;
    }

    /**
     * Resetting the index first means API 21 and later start with -1 and the normal URLs, while
     * older versions start with index 0.
     */
    protected void startVideo() {
        resetCurrentStreamConfigIndex();
        startVideo(currentStreamConfigIndex);
    }

    /**
     * Only live entries and channels (entry == null) are tokenized, and only when tokenization is
     * on; the helper reports back through tokenizeUrlCallback, which on-demand URLs reach
     * directly.
     */
    void setVideo(String videoUrl) {

        if (pvpHelper.isTokenizationEnable() && entry == null) {
            encryptionHelper.tokenizeUrl(videoUrl, this);
        } else {
            tokenizeUrlCallback(videoUrl);
        }
    }

    /**
     * Stores the URI, then picks the engine: on-demand items always get a new Kaltura player. For
     * live items, a URL equal to the base live URL resets the offset; a newly chosen item starts
     * the Kaltura player, the same item at its live URL switches to ExoPlayer, and the same item
     * at a DVR URL is left to the DVR caller, which starts the native player itself.
     */
    @Override
    public void tokenizeUrlCallback(String videoUrl) {
        Log.d("Tokenized URL", videoUrl);
        video = Uri.parse(videoUrl);

        if (entry != null) {
            startKalturaPlayer();
            kaltura_player_controls.setControlsType(BambooPlaybackControlsView.ControlsType.DEFAULT);
        } else if (liveEntry != null || channel != null) {
            String url = currentHlsStreamUrl();

            if (url.equals(videoUrl)) {
                currentOffsetPosition = 0;
            }

            if (!isCurrentChannel) {
                startKalturaPlayer();
                kaltura_player_controls.setControlsType(BambooPlaybackControlsView.ControlsType.LIVE);
            }
            else if (url.equals(videoUrl)) {
                startNativePlayer();
                kaltura_player_controls.setControlsType(BambooPlaybackControlsView.ControlsType.LIVE);
                if (currentOffsetPosition == 0) kaltura_player_controls.setIsLive(true);
                else kaltura_player_controls.setIndicatorText(hlsOffsetText(currentOffsetPosition), true);
            }
        }
    }

    private void loadYoutubeVideo(String videoId, float startSeconds)
    {
        // The lifecycle comes only from an AppCompatActivity context; otherwise it stays null and
        // loadOrCueVideo decides between loading and cueing without it.
        Context context = getContext();
        Lifecycle lifecycle = null;

        if (context instanceof AppCompatActivity) {
            lifecycle = ((AppCompatActivity) context).getLifecycle();
        }

        YouTubePlayerUtils.loadOrCueVideo(
                youTubePlayer, lifecycle,
                videoId, startSeconds
        );
    }

    /**
     * Hides the native and Kaltura players and shows the YouTube view for the device type. On
     * phones the listener is built on each call but used only for the first initialization; later
     * calls load straight into the existing player.
     */
    private void startYoutubeVideo(PvpYoutubeId pvpYoutubeId, long startSeconds) {
        hideProgress();

        stopKalturaPlayer();

        videoView.setVisibility(View.GONE);

        if (pvpHelper.isTvScreen()) {
            //Youtube player for TV
            initializeYoutubePlayer();

            // On TV the start offset is not passed here; for channels the ready callback seeks to
            // the schedule item's offset instead.
            youTubePlayerView.setVisibility(View.GONE);
            youTubePlayerViewTV.setVisibility(View.VISIBLE);
            youTubePlayerViewTV.playVideo(pvpYoutubeId.id);
        } else {
            //Youtube player for PHONES
            if (youTubePlayerViewTV != null) {
                youTubePlayerViewTV.setVisibility(View.GONE);
            }

            youTubePlayerView.setVisibility(View.VISIBLE);

            AbstractYouTubePlayerListener initializeYoutubeLiveListener = new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(YouTubePlayer youTubePlayer) {
                    super.onReady(youTubePlayer);
                    BambooPlayer.this.youTubePlayer = youTubePlayer;
                    sendGoogleAnalyticsEvent("Ready");

                    // With catch-up disabled, custom live controls are inflated over the player
                    // and listen to its events.
                    if (!pvpHelper.getCatchUpEnabled()) {
                        // Custom live playback controls
                        View customPlayerUi = youTubePlayerView.inflateCustomPlayerUi(R.layout.youtube_live_playback_controls);
                        YoutubeLiveController customController = new YoutubeLiveController(customPlayerUi, youTubePlayer);
                        youTubePlayer.addListener(customController);
                    }

                    loadYoutubeVideo(pvpYoutubeId.id, startSeconds);
                }

                @Override
                public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error) {
                    super.onError(youTubePlayer, error);
                    sendGoogleAnalyticsEvent("Error");
                }

                @Override
                public void onVideoId(YouTubePlayer youTubePlayer, String videoId) {
                    super.onVideoId(youTubePlayer, videoId);
                    showProgress();
                }

                @Override
                public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
                    super.onStateChange(youTubePlayer, state);

                    // The previous ytPlayerState decides the analytics: PLAYING after PAUSED
                    // resumes the count, PLAYING after UNSTARTED logs Play and restarts it,
                    // PLAYING after BUFFERING changes nothing. The field is updated only after
                    // these checks.
                    if (state == PlayerConstants.PlayerState.PLAYING) {
                        hideProgress();
                        if (ytPlayerState == PlayerConstants.PlayerState.PAUSED) {
                            resumeWatchDurationAnalytics();
                        } else if (ytPlayerState == PlayerConstants.PlayerState.UNSTARTED) {
                            sendGoogleAnalyticsEvent("Play");
                            restartWatchDurationAnalytics();
                        }
                    } else if (state == PlayerConstants.PlayerState.ENDED) {
                        sendGoogleAnalyticsEvent("Complete");
                        stopWatchDurationAnalytics();
                    } else if (state == PlayerConstants.PlayerState.PAUSED) {
                        sendGoogleAnalyticsEvent("Pause");
                        if (ytPlayerState == PlayerConstants.PlayerState.PLAYING) pauseWatchDurationAnalytics();
                    }

                    ytPlayerState = state;
                    playerInterface.onYoutubePlayerStateChanged(state);
                }
            };

            // youTubePlayer is set only in onReady, so a null value means the view has not been
            // initialized yet.
            if (youTubePlayer == null) {
                youTubePlayerView.initialize(initializeYoutubeLiveListener);
            } else {
                loadYoutubeVideo(pvpYoutubeId.id, startSeconds);
            }
        }
    }

    /**
     * Same Kaltura teardown as in stop, without touching the other engines or the timers.
     */
    private void stopKalturaPlayer() {
        if (kalturaPlayer != null) {
            try {
                kalturaPlayer.pause();
                kalturaPlayer.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }

            kaltura_player_root.removeView(kalturaPlayer.getView());
            kalturaPlayer = null;
            kaltura_player_controls.release();
        }
    }

    /**
     * Creates the TV YouTube view once, full size inside playerWrapper, at 1080p quality, with its
     * listener; later calls do nothing. Exceptions are printed to standard output and swallowed.
     */
    private void initializeYoutubePlayer() {
        try {
            if (youTubePlayerViewTV == null) {
                youTubePlayerViewTV = new YoutubeTvView(context, null, R.attr.yt_thumbnailQuality);
                RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                youTubePlayerViewTV.setLayoutParams(parms);
                youTubePlayerViewTV.setPlaybackQuality(VideoQuality.HD_1080);
                playerWrapper.addView(youTubePlayerViewTV);

                IPlayerListener listener = new IPlayerListener() {
                    @Override
                    public void onPlayerStateChange(VideoState playerState, long playedSeconds, float loadedFraction, float speed, VideoInfo videoInfo) {
                        EventLogger.printDebug("YOUTUBETVPLAYER", playerState.toString());

                        // PLAYING while the view is hidden is paused again after 100 ms and the
                        // flag is set back; a visible start logs Play and resumes the duration
                        // count.
                        if (playerState == VideoState.PLAYING) {
                            if (!playerVisibility) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pause();
                                    }
                                }, 100);

                                playerVisibility = true;
                            } else {
                                sendGoogleAnalyticsEvent("Play");
                                resumeWatchDurationAnalytics();
                            }
                        } else if (playerState == VideoState.PAUSED) {
                            sendGoogleAnalyticsEvent("Pause");
                            pauseWatchDurationAnalytics();
                        } else if (playerState == VideoState.ENDED) {
                            sendGoogleAnalyticsEvent("Complete");
                            stopWatchDurationAnalytics();
                        }

                        // Stored in the phone library's terms so pause, resume and isPlaying treat
                        // both YouTube players alike.
                        ytPlayerState = ytStateFromTVState(playerState);
                        playerInterface.onYoutubePlayerStateChanged(ytPlayerState);
                    }

                    @Override
                    public void onPlayerReady(VideoInfo videoInfo) {
                        EventLogger.printDebug("YOUTUBETVPLAYER", "Player Ready");
                        sendGoogleAnalyticsEvent("Ready");

                        // For channels without catch-up, seeks to the current schedule item's
                        // offset 600 ms after ready, skipping empty or "undefined" video ids;
                        // currentPlayingItem must already be set.
                        if (channel != null && !pvpHelper.getCatchUpEnabled()) {
                            if (videoInfo.getVideoId().length() > 0 && !videoInfo.getVideoId().equals("undefined")) {

                                int playTime = (int) currentPlayingItem.getSeekOffset(pvpHelper.getServerTimeOffset());

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        youTubePlayerViewTV.seekTo(playTime, true);
                                    }
                                }, 600);

                            }
                        }
                    }
                };

                youTubePlayerViewTV.addPlayerListener(listener);
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Hides both YouTube views, shows the spinner and clears playerStarted so the next start is
     * reported, then picks a URL for the stored item. Any exception is logged and swallowed.
     */
    public void startVideo(int streamConfigIndex) {
        youTubePlayerView.setVisibility(View.GONE);
        if (youTubePlayerViewTV != null) {
            youTubePlayerViewTV.setVisibility(View.GONE);
        }

        showProgress();
        playerStarted = false;

        try {
            if (entry != null) {
                // An index of 0 or more, set only below API 21, uses the entry's dataUrl; DRM uses
                // a DASH manifest; otherwise the HLS playlist is used.
                if (streamConfigIndex > -1) {
                    setVideo(this.entry.dataUrl);
                } else if (pvpHelper.isDrmEnabled()) {
                    setVideo(getMpegDashUrl(entry.id));
                } else {
                    String hlsUrl = getHlsUrl(entry.id);

                    // Status 7 with a non-empty info.hlsUrl replaces the built playlist URL.
                    if (entry.status == 7 && entry.info != null && entry.info.hlsUrl != null && !entry.info.hlsUrl.isEmpty()) {
                        hlsUrl = entry.info.hlsUrl;
                    }

                    setVideo(hlsUrl);
                }
            } else if (channel != null) {
                // Channels with a scheduled YouTube video go to the YouTube player at the current
                // item's offset; others use a DASH URL under DRM or the channel's HLS URL.
                PvpYoutubeId pvpYoutubeId = channel.getScheduledYoutubeId(pvpHelper.getServerTimeOffset());

                if (channel.isYoutubeChannel() && pvpYoutubeId != null) {
                    stopNativePlayer();
                    currentPlayingItem = channel.getCurrentItem(pvpHelper.getServerTimeOffset());
                    startYoutubeVideo(pvpYoutubeId, currentPlayingItem.getSeekOffset(pvpHelper.getServerTimeOffset()));
                } else {

                    String hlsUrl;

                    if (pvpHelper.isDrmEnabled()) {
                        hlsUrl = getMpegDashUrl(channel.entry.id);
                    } else {
                        hlsUrl = channel.hlsUrl;
                    }

                    // Below API 21 the stream URL is rewritten from https to http.
                    if (Build.VERSION.SDK_INT < 21) {
                        hlsUrl = hlsUrl.replace("https://", "http://");
                    }

                    setVideo(hlsUrl);
                }
            } else if (liveEntry != null) {
                // A saved DVR URL wins over the live URL; DRM then replaces it with the first
                // stream configuration or a DASH manifest, and without DRM a valid index selects
                // that configuration's URL.
                String hlsUrl = (hlsDvrUrl != null) ? hlsDvrUrl : liveEntry.hlsStreamUrl;

                if (pvpHelper.isDrmEnabled()) {
                    if (liveEntry.liveStreamConfigurations.size() > 0) {
                        hlsUrl = liveEntry.liveStreamConfigurations.get(0).url;
                    } else {
                        hlsUrl = getMpegDashUrl(liveEntry.id);
                    }
                } else {
                    if (streamConfigIndex > -1 && liveEntry.liveStreamConfigurations.size() > streamConfigIndex) {
                        hlsUrl = liveEntry.liveStreamConfigurations.get(streamConfigIndex).url;
                    }
                }


                if (Build.VERSION.SDK_INT < 21) {
                    hlsUrl = hlsUrl.replace("https://", "http://");
                }

                setVideo(hlsUrl);
            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Prepares ExoPlayer for the current video URI. Visibility changes are posted to the main
     * looper; the player is reused when one exists, otherwise built with an optional DRM session.
     */
    public void startNativePlayer() {
        new Handler(Looper.getMainLooper()).post(() -> {
            kaltura_player_root.setVisibility(View.GONE);
            if (!pvpHelper.isTvScreen()) {
                kaltura_player_controls.setVisibility(View.VISIBLE);
            }
            else {
                kaltura_player_controls.setVisibility(View.GONE);
            }
            videoView.setVisibility(View.VISIBLE);
        });

        if (!pvpHelper.isTvScreen())
        {
            kaltura_player_controls.setPlayer(videoView);
        }

        kaltura_player_controls.setPlayer(videoView);

        // The resume position is cleared here, so haveResumePosition below is false and prepare
        // always resets to the default position of the new source.
        clearResumePosition();
        mediaDataSourceFactory = buildDataSourceFactory(true);
        mainHandler = new Handler();

        // Process-wide: every HttpURLConnection in the app uses this cookie manager from now on.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        videoView.requestFocus();

        // stopNativePlayer nulls the player, so after a stop a new one is built with a fresh track
        // selector and event logger.
        boolean needNewPlayer = (player == null);

        String entryId = "";

        if (entry != null) {
            entryId = entry.id;
        } else if (liveEntry != null) {
            entryId = liveEntry.id;
        } else if (channel != null) {
            entryId = channel.entry.id;
        }

        if (needNewPlayer) {
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            eventLogger = new EventLogger(trackSelector);

            // A DRM session manager is built only when DRM is enabled; otherwise it stays null and
            // playback is clear.
            UUID drmSchemeUuid = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed");
            DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
            if (drmSchemeUuid != null && pvpHelper.isDrmEnabled()) {
                String drmLicenseUrl = getDrmLicenseUrl(entryId);
                // No key-request headers are sent; the array is an empty list of name and value
                // pairs.
                String[] keyRequestPropertiesArray = new String[0];

                try {
                    drmSessionManager = buildDrmSessionManager(drmSchemeUuid, drmLicenseUrl, keyRequestPropertiesArray);
                } catch (UnsupportedDrmException e) {
                    // Below API 18 DRM is reported as unsupported and an unsupported scheme gets
                    // its own message; the message is printed and the method returns before any
                    // player is built.
                    int errorStringId = R.string.error_drm_unknown;
                    if (Util.SDK_INT < 18) {
                        errorStringId = R.string.error_drm_not_supported;
                    } else if (e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME) {
                        errorStringId = R.string.error_drm_unsupported_scheme;
                    }

                    System.out.println(context.getString(errorStringId));

                    return;
                }
            }

            LoadControl loadControl = new DefaultLoadControl();
            player = ExoPlayerFactory.newSimpleInstance(context, trackSelector, loadControl, drmSessionManager);
            player.addListener(this);
            player.addListener(eventLogger);
            player.setAudioDebugListener(eventLogger);
            player.setVideoDebugListener(this);
            player.setMetadataOutput(eventLogger);

            videoView.setPlayer(player);
            videoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

            // Applied only when the player is created; a reused player keeps its current
            // playWhenReady.
            player.setPlayWhenReady(shouldAutoPlay);
        }

        MediaSource mediaSource = null;

        // Without a URI the media source stays null.
        if (video != null) {
            mediaSource = buildMediaSource(video);
        }

        boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;

        if (haveResumePosition) {
            player.seekTo(resumeWindow, resumePosition);
        }

        player.prepare(mediaSource, !haveResumePosition, false);
    }

    /**
     * The source class follows the URI's inferred type: DASH and SmoothStreaming both become
     * DashMediaSource, HLS becomes HlsMediaSource, and other types use extractors; any remaining
     * type throws. mediaDataSourceFactory and mainHandler must have been set by startNativePlayer.
     */
    private MediaSource buildMediaSource(Uri uri) {
        int type = Util.inferContentType(uri);
        MediaSource mediaSource;

        switch (type) {
            case C.TYPE_DASH:
            case C.TYPE_SS:
                // The manifest is fetched without the bandwidth meter, while chunks use
                // mediaDataSourceFactory, which has it.
                mediaSource = new DashMediaSource(uri, buildDataSourceFactory(false), new DefaultDashChunkSource.Factory(mediaDataSourceFactory), mainHandler, eventLogger);
                break;
            case C.TYPE_HLS:
                mediaSource = new HlsMediaSource(uri, mediaDataSourceFactory, mainHandler, eventLogger);
                break;
            case C.TYPE_OTHER:
                mediaSource = new ExtractorMediaSource(uri, mediaDataSourceFactory, new DefaultExtractorsFactory(), mainHandler, eventLogger);
                break;
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }

        return mediaSource;
    }

    /**
     * Returns null below API 18, meaning no DRM. Key request properties are read as name and value
     * pairs: a 4-element array sets two headers, and an odd last element is ignored.
     */
    private DrmSessionManager<FrameworkMediaCrypto> buildDrmSessionManager(UUID uuid, String videoDrmLicenseUrl, String[] keyRequestPropertiesArray) throws UnsupportedDrmException {
        if (Util.SDK_INT < 18) {
            return null;
        } else {
            HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(videoDrmLicenseUrl, buildHttpDataSourceFactory(false));

            if (keyRequestPropertiesArray != null) {
                for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
                    drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1]);
                }
            }

            // License requests go through an HTTP factory built without the bandwidth meter.
            return new DefaultDrmSessionManager<>(uuid, FrameworkMediaDrm.newInstance(uuid), drmCallback, null, mainHandler, eventLogger);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Float division: a height of 0 gives Infinity, or NaN when both are 0.
        videoAspectRatio = (float) width / (float) height;

        if (this.playerInterface != null) {
            this.playerInterface.onPlayerVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
        // Do nothing.
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
        // Do nothing.
    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {
        // Do nothing.
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        System.out.println("timeline changed");
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        System.out.println("tracks changed");
    }


    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (isLoading) {
            System.out.println("loading changed: true");
        } else {
            System.out.println("loading changed: false");
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters params) {

    }

    /**
     * ENDED shows the controls and stops the duration count; READY hides the spinner and
     * thumbnail, resets retry state and reports start or play and pause; BUFFERING shows the
     * spinner; IDLE only updates the controls.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == ExoPlayer.STATE_ENDED) {
            System.out.println("player state changed - Ended");
            kaltura_player_controls.setPlayerState(PlayerState.IDLE);
            kaltura_player_controls.showControls(true);
            stopWatchDurationAnalytics();
        } else if (playbackState == ExoPlayer.STATE_READY) {
            System.out.println("player state changed - Ready");
            sendGoogleAnalyticsEvent("Ready");

            hideProgress();
            hideImage();

            // Reaching READY means the stream works, so the retry count and stream index return to
            // their starting values.
            retryCount = 0;
            resetCurrentStreamConfigIndex();

            kaltura_player_controls.setPlayerState(PlayerState.READY);

            if (playerInterface != null) {
                // All analytics here need a host. The first READY after startVideo counts as the
                // start; later READY events report Play or Pause according to playWhenReady.
                if (!playerStarted) {
                    playerStarted = true;
                    playerInterface.onPlayerStart();
                    sendGoogleAnalyticsEvent("Play");
                    restartWatchDurationAnalytics();
                } else {
                    if (playWhenReady) {
                        sendGoogleAnalyticsEvent("Play");
                        resumeWatchDurationAnalytics();
                    } else {
                        sendGoogleAnalyticsEvent("Pause");
                        pauseWatchDurationAnalytics();
                    }
                }

                playerInterface.onPlayerPlayPause(playWhenReady);
            }

        } else if (playbackState == ExoPlayer.STATE_BUFFERING) {
            System.out.println("player state changed - Buffering");
            kaltura_player_controls.setPlayerState(PlayerState.BUFFERING);
            showProgress();
        } else if (playbackState == ExoPlayer.STATE_IDLE) {
            System.out.println("player state changed - Idle");
            kaltura_player_controls.setPlayerState(PlayerState.IDLE);
        }

        //cancel retry timer if already running
        this.cancelRetryTimer();
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    /**
     * Logs an Error event and, for decoder initialization failures, prints a readable message.
     * Behind-live-window errors drop the resume position and go to handlePlayerError; other errors
     * save the position and show the controls.
     */
    @Override
    public void onPlayerError(ExoPlaybackException e) {
        sendGoogleAnalyticsEvent("Error");

        // ExoPlayer error handling
        String errorString = null;

        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = e.getRendererException();

            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException = (MediaCodecRenderer.DecoderInitializationException) cause;

                // A null decoderName means no decoder was chosen: query failures, a missing secure
                // decoder and a missing decoder for the MIME type each get their own message;
                // otherwise the named decoder failed to start.
                if (decoderInitializationException.decoderName == null) {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = context.getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorString = context.getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                    } else {
                        errorString = context.getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                    }
                } else {
                    errorString = context.getString(R.string.error_instantiating_decoder, decoderInitializationException.decoderName);
                }
            }
        }

        if (errorString != null) {
            System.out.println("Player Error: " + errorString);
        }

        // Marks the error state so a seek made before a retry updates the resume position.
        needRetrySource = true;

        if (isBehindLiveWindow(e)) {
            clearResumePosition();
            handlePlayerError(null, 0, 0);
        } else {
            updateResumePosition();
            kaltura_player_controls.showControls(true);
        }
    }

    @Override
    public void onPositionDiscontinuity(int args) {
        System.out.println("position discontinuity");
        if (needRetrySource) {
            // This will only occur if the user has performed a seek whilst in the error state. Update the
            // resume position so that if the user then retries, playback will resume from the position to
            // which they seeked.
            updateResumePosition();
        }
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
        // Do nothing.
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        // Do nothing.
    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {
        // Do nothing.
    }

    /**
     * Starts one process-wide timer only if none exists: the first checkIfLive after 10 seconds,
     * then every 30 seconds, on the timer's own thread rather than the main thread.
     */
    public void startIsLiveTimer() {
        if (BambooPlayer.isLiveTimer == null) {
            BambooPlayer.isLiveTimer = new Timer(context.getString(R.string.is_live_timer));

            isLiveTimerTask = new TimerTask() {
                public void run() {
                    checkIfLive();
                }
            };

            BambooPlayer.isLiveTimer.schedule(isLiveTimerTask, 10000, 30000);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        // MediaPlayer rendering start is handled like ExoPlayer READY: retries reset, spinner and
        // image hidden, retry timer cancelled, start reported once. Only this event returns true.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            retryCount = 0;
            resetCurrentStreamConfigIndex();

            hideProgress();
            hideImage();
            cancelRetryTimer();

            if (playerInterface != null) {
                if (!playerStarted) {
                    playerStarted = true;
                    playerInterface.onPlayerStart();
                    sendGoogleAnalyticsEvent("Play");
                    restartWatchDurationAnalytics();
                }

                playerInterface.onPlayerPlayPause(true);
            }

            kaltura_player_controls.setPlayerState(PlayerState.READY);
            return true;
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            // Buffering start and end only toggle the spinner and image and return false.
            showProgress();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            hideImage();
            hideProgress();
        }

        return false;
    }

    /**
     * Returning true tells MediaPlayer the error was handled, so its completion listener is not
     * called.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        sendGoogleAnalyticsEvent("Error");

        handlePlayerError(mp, what, extra);

        return true;
    }

    void handlePlayerError(MediaPlayer mp, int what, int extra) {
    }

    void resetCurrentStreamConfigIndex() {
        //on android api versions less than 21, start from the first stream configuration
        if (Build.VERSION.SDK_INT < 21) {
            BambooPlayer.currentStreamConfigIndex = 0;
        } else {
            // reset stream configuration
            BambooPlayer.currentStreamConfigIndex = -1;
        }
    }

    /**
     * Cancels and clears both timer and task; after the fields are null a new retry timer may be
     * created.
     */
    void cancelRetryTimer() {
        if (BambooPlayer.retryTimer != null) {
            BambooPlayer.retryTimer.cancel();
            BambooPlayer.retryTimer = null;
        }

        if (BambooPlayer.retryTimerTask != null) {
            BambooPlayer.retryTimerTask.cancel();
            BambooPlayer.retryTimerTask = null;
        }
    }

    /**
     * Clearing the static fields lets startIsLiveTimer create a new timer later, from any
     * instance.
     */
    void cancelIsLiveTimer() {
        if (BambooPlayer.isLiveTimer != null) {
            BambooPlayer.isLiveTimer.cancel();
            BambooPlayer.isLiveTimer = null;
        }

        if (BambooPlayer.isLiveTimerTask != null) {
            BambooPlayer.isLiveTimerTask.cancel();
            BambooPlayer.isLiveTimerTask = null;
        }
    }

    /**
     * Config must be loaded, since both getConfig() reads dereference it.
     */
    public String getHlsUrl(String entryId) {
        String bambookCdnUrl = Objects.toString(pvpHelper.getConfig().application.get("bambooCdnUrl"), null);

        // A missing or "false" bambooCdnUrl falls back to the stored server base URL. The result
        // is "<base>/api/entry/<id>/flavors/playlist.m3u8?iid=<instance>". A missing key is read
        // as null.
        return ((bambookCdnUrl == null || "false".equals(bambookCdnUrl)) ? sharedPreferences.getString("pvpServerBaseUrl", "https://demo.example") : bambookCdnUrl) + "/api/entry/" + entryId + "/flavors/playlist.m3u8?iid=" + pvpHelper.getConfig().currentInstanceId;
    }

    /**
     * Builds a DASH playManifest URL: serviceUrl, then p/<partner>/sp/<partner>00/..., e.g.
     * partner 123 gives p/123/sp/12300. serviceUrl is concatenated as is, so it must end with a
     * slash.
     */
    public String getMpegDashUrl(String entryId) {
        return pvpHelper.getConfig().kaltura.get("serviceUrl") + "p/" + pvpHelper.getPartnerId() + "/sp/" + pvpHelper.getPartnerId() + "00/playManifest/entryId/" + entryId + "/format/mpegdash/protocol/https/a.mpd?iid=" + pvpHelper.getConfig().currentInstanceId;
    }

    /**
     * Fills the {token}, {instanceId} and {entryId} placeholders of the configured drmServiceUrl,
     * with an empty token when none is stored. Returns an empty string when DRM is off or any step
     * throws.
     */
    public String getDrmLicenseUrl(String entryId) {
        String drmLicenseUrl = "";

        try {
            if (pvpHelper.isDrmEnabled()) {
                String drmServiceUrl = (String) pvpHelper.getConfig().drm.get("drmServiceUrl");
                String drmServiceString = drmServiceUrl;
                drmServiceString = drmServiceString.replace("{token}", sharedPreferences.getString("token", ""));
                drmServiceString = drmServiceString.replace("{instanceId}", pvpHelper.getConfig().currentInstanceId);
                drmServiceString = drmServiceString.replace("{entryId}", entryId);

                drmLicenseUrl = drmServiceString;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return drmLicenseUrl;
    }

    public void setPlayerInterface(BambooPlayerInterface playerInterface) {
        this.playerInterface = playerInterface;
    }

    public void showProgress() {
        this.progress_bar.setVisibility(View.VISIBLE);
    }

    /**
     * Hides after 400 ms, so a showProgress called within that time is undone when the delayed
     * hide runs.
     */
    public void hideProgress() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progress_bar.setVisibility(View.GONE);
            }
        }, 400);
    }

    boolean isProgressShowing() {
        return (progress_bar.getVisibility() == View.VISIBLE);
    }

    /**
     * Posted to the main looper, so it may be called from any thread; Glide load errors are
     * printed.
     */
    public void showImage(String imagePath) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Glide.with(context).load(imagePath).into(player_image);
                player_image.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void hideImage() {
        // Audio entries keep the thumbnail on screen throughout playback.
        if (entry == null || entry.mediaType != KalturaMediaType.AUDIO.hashCode) {
            new Handler(Looper.getMainLooper()).post(() -> {
                player_image.setVisibility(View.GONE);
            });
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // KALTURA PLAYER //
    //
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public Player kalturaPlayer;

    /**
     * Assigned in setup and used for item ids, names, events and durations across all engines.
     */
    PvpPlayerAnalyticsHelper pvpPlayerAnalyticsHelper;

    /**
     * Last state from either YouTube player; UNKNOWN until one reports, which makes resume skip
     * YouTube.
     */
    private PlayerConstants.PlayerState ytPlayerState = PlayerConstants.PlayerState.UNKNOWN;

    /**
     * Shows the Kaltura container and hides the ExoPlayer view; TV screens get no on-screen
     * controls.
     */
    private void kalturaPlayerUI() {
        kaltura_player_root.setVisibility(View.VISIBLE);
        if (!pvpHelper.isTvScreen())
        {
            kaltura_player_controls.setVisibility(View.VISIBLE);
        }
        else
        {
            kaltura_player_controls.setVisibility(View.GONE);
        }

        videoView.setVisibility(View.GONE);
    }

    /**
     * Builds a single-source PKMediaEntry from the current URI and starts it at the item's saved
     * watch time. stop first destroys any earlier Kaltura player and also cancels the is-live
     * timer, so onMediaLoaded always creates a new player with fresh plugin configs.
     */
    private void startKalturaPlayer() {
        kalturaPlayerUI();
        stop();

        registerPlugins();

        String mediaUrl = video.toString();

        String id = "";

        if (entry != null) {
            id = entry.id;
        } else if (channel != null) {
            // Channels use the channel's own id here, while the stats plugin and native DRM use
            // the channel entry's id.
            id = channel.getId();
        } else {
            id = liveEntry.id;
        }

        PKMediaEntry mediaEntry = new PKMediaEntry();
        mediaEntry.setId(id);
        mediaEntry.setMediaType(PKMediaEntry.MediaEntryType.Unknown);

        List<PKMediaSource> mediaSources = new ArrayList<>();

        PKMediaSource mediaSource = new PKMediaSource()
                .setId(id)
                .setUrl(mediaUrl)
                .setMediaFormat(PKMediaFormat.valueOfUrl(mediaUrl));

        // Under DRM the source carries a Widevine CENC license URL built for this id.
        if (pvpHelper.isDrmEnabled()) {
            mediaSource.setDrmData(Collections.singletonList(new PKDrmParams(getDrmLicenseUrl(id), PKDrmParams.Scheme.WidevineCENC)));
        }

        mediaSources.add(mediaSource);

        mediaEntry.setSources(mediaSources);

        // Passed to setStartPosition; 0 when the item has no info, so playback starts at the
        // beginning.
        long watchTime = 0;
        if (entry != null && entry.info != null) {
            watchTime = entry.info.watchTime;
        } else if (channel != null && channel.entry.info != null) {
            watchTime = channel.entry.info.watchTime;
        } else if (liveEntry != null && liveEntry.info != null) {
            watchTime = liveEntry.info.watchTime;
        }

        onMediaLoaded(mediaEntry, watchTime);
    }

    private void registerPlugins() {
        PlayKitManager.registerPlugins(context, IMAPlugin.factory, KalturaStatsPlugin.factory);
    }

    /**
     * Adds the IMA config only when an ad tag URL exists, then the stats config, into the same
     * PKPluginConfigs object.
     */
    private PKPluginConfigs configurePlugins(PKPluginConfigs pluginConfig) {
        JsonObject imaConfiguration = new JsonObject();
        imaConfiguration.addProperty("delay", 1200);

        pluginConfig = addIMAPluginConfig(pluginConfig);
        pluginConfig = addKalturaStatsPlugin(pluginConfig);

        return pluginConfig;
    }

    /**
     * No IMA config is set when the tag URL is null or empty or when building it throws, so
     * playback then runs without ads.
     */
    private PKPluginConfigs addIMAPluginConfig(PKPluginConfigs pluginConfig) {
        try {
            String adTagUrl = formattedAdTagUrl();

            if (adTagUrl != null && adTagUrl.length() > 0) {
                IMAConfig imaConfig = new IMAConfig().setAdTagURL(adTagUrl);
                pluginConfig.setPluginConfig(IMAPlugin.factory.getName(), imaConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pluginConfig;
    }

    /**
     * The stats plugin gets session, UI conf, stats URL, partner, entry id and a 10000 interval;
     * any exception leaves the config without stats.
     */
    private PKPluginConfigs addKalturaStatsPlugin(PKPluginConfigs pluginConfig) {
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("sessionId", pvpHelper.getConfig().userKs);
            jsonObject.addProperty("uiconfId", pvpHelper.getPlayerUiConfId());
            jsonObject.addProperty("baseUrl", pvpHelper.getStatsUrl());
            jsonObject.addProperty("partnerId", pvpHelper.getPartnerId());

            String id = "";

            if (entry != null) {
                id = entry.id;
            } else if (liveEntry != null) {
                id = liveEntry.id;
            } else if (channel != null) {
                id = channel.entry.id;
            }

            jsonObject.addProperty("entryId", id);
            jsonObject.addProperty("timerInterval", 10000);

            pluginConfig.setPluginConfig(KalturaStatsPlugin.factory.getName(), jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pluginConfig;
    }

    /**
     * Returns null when IMA is disabled, else the configured tag with each bracketed macro filled.
     * Channels get an empty description, the player size is fixed at 1920x1080, and each call uses
     * a new random UUID.
     */
    protected String formattedAdTagUrl() {
        boolean googleImaEnabled = pvpHelper.isGoogleIMAEnabled();
        String googleImaUrl = null;

        if (googleImaEnabled) {
            googleImaUrl = pvpHelper.getAdTagUrl();
        }

        String uuid = UUID.randomUUID().toString();

        if (googleImaEnabled && googleImaUrl != null && googleImaUrl.length() > 0) {

            String mediaId = "";
            String mediaTitle = "";
            String mediaDescription = "";

            if (entry != null) {
                mediaId = entry.id;
                mediaTitle = entry.name;
                mediaDescription = (entry.description != null ? entry.description : "");
            } else if (liveEntry != null) {
                mediaId = liveEntry.id;
                mediaTitle = liveEntry.name;
                mediaDescription = (liveEntry.description != null ? liveEntry.description : "");
            } else if (channel != null) {
                mediaId = channel.getId();
                mediaTitle = channel.name;
            }

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("[PLAYER_WIDTH]", "1920");
            parameters.put("[PLAYER_HEIGHT]", "1080");
            parameters.put("[MEDIA_ID]", mediaId);
            parameters.put("[MEDIA_TITLE]", mediaTitle);
            parameters.put("[MEDIA_DESCRIPTION]", mediaDescription);
            parameters.put("[MEDIA_URL]", video.toString());
            parameters.put("[DEVICE_IDENTIFIER]", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            parameters.put("[UUID]", uuid);
            parameters.put("[DEVICE_IP_ADDRESS]", PvpNetworkStatusHelper.getIpAddress());
            parameters.put("[DEVICE_USER_AGENT]", System.getProperty("http.agent"));
            parameters.put("[DEVICE_PLATFORM]", "Android");
            parameters.put("[APPLICATION_BUNDLE]", context.getPackageName());
            parameters.put("[APPLICATION_NAME]", pvpHelper.getApplicationName());
            parameters.put("[APPLICATION_VERSION]", pvpHelper.getApplicationVersion());
            parameters.put("[DEVICE_MOBILE_COUNTRY_CODE]", pvpHelper.getMobileCountryCode());
            parameters.put("[DEVICE_MOBILE_NETWORK_CODE]", pvpHelper.getMobileNetworkCode());
            parameters.put("[DEVICE_TIME_ZONE]", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
            parameters.put("[DEVICE_LOCALE]", Locale.getDefault().getLanguage());
            parameters.put("[DEVICE_LANGUAGE]", Locale.getDefault().getDisplayLanguage());
            parameters.put("[DEVICE_DO_NOT_TRACK_FLAG]", "false");

            // String.replace is literal and replaces every occurrence, so a tag containing
            // [MEDIA_ID] twice has both filled.
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                googleImaUrl = googleImaUrl.replace(entry.getKey(), entry.getValue());
            }
        }

        return googleImaUrl;
    }

    /**
     * Creates the Kaltura player with plugins only when none exists, then attaches listeners, view
     * and controls. The given media is prepared, played from startPosition, and the spinner stays
     * until a PLAY or ad start hides it.
     */
    private void onMediaLoaded(PKMediaEntry mediaEntry, long startPosition) {
        PKMediaConfig mediaConfig = new PKMediaConfig().setMediaEntry(mediaEntry).setStartPosition(startPosition);

        PKPluginConfigs pluginConfigs = new PKPluginConfigs();

        if (kalturaPlayer == null) {
            pluginConfigs = configurePlugins(pluginConfigs);

            // Load the player according to the plugin config that was defined earlier
            kalturaPlayer = PlayKitManager.loadPlayer(context, pluginConfigs);
            addPlayerListeners();

            kaltura_player_root.addView(kalturaPlayer.getView());
            kaltura_player_root.setVisibility(View.VISIBLE);

            kaltura_player_controls.setPlayer(kalturaPlayer);
        }

        kalturaPlayer.prepare(mediaConfig);

        try {
            kalturaPlayer.play();
        } catch (Exception e) {
            e.printStackTrace();
        }

        showProgress();
    }

    /**
     * Registered once per player instance, right after loadPlayer. Ad events manage the spinner
     * and resume content after all ads or a skip; player events drive start, play and pause, seek,
     * end and error reporting and the duration count.
     */
    private void addPlayerListeners() {
        //Listener event when an ad error is received
        kalturaPlayer.addListener(this, AdEvent.Type.ERROR, event -> {
            Log.d(TAG, "AdEvent.Type.ERROR");
            showProgress();
        });

        //Listener event when the ad requests pausing the content
        kalturaPlayer.addListener(this, AdEvent.Type.CONTENT_PAUSE_REQUESTED, event -> {
            Log.d(TAG, "AdEvent.Type.AD_CONTENT_PAUSE_REQUESTED");
            showProgress();
        });

        //Listener event when cue points has been changed
        kalturaPlayer.addListener(this, AdEvent.Type.CUEPOINTS_CHANGED, event -> {
            Log.d(TAG, "AdEvent.Type.CUEPOINTS_CHANGED");
            AdCuePoints adCuePoints = ((AdEvent.AdCuePointsUpdateEvent) event).cuePoints;
        });

        //Listener event when an ad has started
        kalturaPlayer.addListener(this, AdEvent.Type.STARTED, event -> {
            Log.d(TAG, "AdEvent.Type.STARTED");
            hideProgress();
            hideImage();
        });

        //Listener event when an ad was resumed
        kalturaPlayer.addListener(this, AdEvent.Type.RESUMED, event -> {
            Log.d(TAG, "AdEvent.Type.RESUMED");
            hideImage();
            hideProgress();
        });

        //Listener event when all ads have completed
        kalturaPlayer.addListener(this, AdEvent.Type.ALL_ADS_COMPLETED, event -> {
            Log.d(TAG, "AdEvent.Type.ALL_ADS_COMPLETED");
            try {
                kalturaPlayer.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        //Listener event when Ad was SKIPPED
        kalturaPlayer.addListener(this, AdEvent.Type.SKIPPED, event -> {
            Log.d(TAG, "AdEvent.Type.SKIPPED");
            try {
                kalturaPlayer.play();
            } catch (Exception e) {
                e.printStackTrace();
            }

            showProgress();
        });

        //Listener event when the video is playing
        kalturaPlayer.addListener(this, PlayerEvent.Type.PLAY, event -> {
            // The first PLAY after startVideo counts as the start; later ones only resume the
            // duration count, without a Play event.
            Log.d(TAG, "PlayerEvent.Type.PLAY");

            hideImage();
            hideProgress();

            if (playerInterface != null) {
                if (!playerStarted) {
                    playerStarted = true;
                    playerInterface.onPlayerStart();
                    sendGoogleAnalyticsEvent("Play");
                    restartWatchDurationAnalytics();
                } else {
                    resumeWatchDurationAnalytics();
                }

                playerInterface.onPlayerPlayPause(true);
            }
        });

        //Listener event when the seek was completed
        kalturaPlayer.addListener(this, PlayerEvent.Type.SEEKED, event -> {
            Log.d(TAG, "PlayerEvent.Type.SEEKED");
            if (playerInterface != null) {
                playerInterface.onPlayerSeeked();
            }
        });

        //Listener event when the video was paused.
        kalturaPlayer.addListener(this, PlayerEvent.Type.PAUSE, event -> {
            // Pause analytics run only when a host is set.
            Log.d(TAG, "PlayerEvent.Type.PAUSE");
            if (playerInterface != null) {
                sendGoogleAnalyticsEvent("Pause");
                pauseWatchDurationAnalytics();
                playerInterface.onPlayerPlayPause(false);
            }
        });

        //Listener event when the video was ended.
        kalturaPlayer.addListener(this, PlayerEvent.Type.ENDED, event -> {
            Log.d(TAG, "PlayerEvent.Type.ENDED");
            if (playerInterface != null) {
                playerInterface.onPlayerComplete();
            }

            stopWatchDurationAnalytics();
        });

        //Listener event when the video had an error.
        kalturaPlayer.addListener(this, PlayerEvent.Type.ERROR, event -> {
            Log.d(TAG, "PlayerEvent.Type.ERROR");
            if (playerInterface != null) {
                playerInterface.onPlayerError();
            }
        });

        //Listener event when the player's state has changed
        kalturaPlayer.addListener(this, PlayerEvent.Type.STATE_CHANGED, event -> {
            if (event instanceof PlayerEvent.StateChanged) {
                PlayerEvent.StateChanged stateChangedEvent = (PlayerEvent.StateChanged) event;
                Log.d(TAG, "PlayerEvent.Type.STATE_CHANGED : State changed from " + stateChangedEvent.oldState + " to " + stateChangedEvent.newState);
                if (kaltura_player_controls != null) {
                    kaltura_player_controls.setPlayerState(stateChangedEvent.newState);
                }
            }
        });

        //Listener event when the video tracks are available
        kalturaPlayer.addListener(this, PlayerEvent.Type.TRACKS_AVAILABLE, event -> {
            Log.d(TAG, "PlayerEvent.Type.TRACKS_AVAILABLE");
            PlayerEvent.TracksAvailable availableTracks = (PlayerEvent.TracksAvailable) event;
        });
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void updateResumePosition() {
        // Stores the current window and a position clamped at 0, or C.TIME_UNSET when the window
        // cannot be seeked.
        if (player != null) {
            resumeWindow = player.getCurrentWindowIndex();
            resumePosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition()) : C.TIME_UNSET;
        }
    }

    /**
     * Whole seconds from the Kaltura player's milliseconds, e.g. 61500 gives 61; -1 when no
     * Kaltura player exists or its position equals -1.
     */
    public int getEntryCurrentPosition() {
        if (kalturaPlayer != null) {
            long playerPosition = kalturaPlayer.getCurrentPosition();
            if (playerPosition == POSITION_UNSET) return POSITION_UNSET;
            else return (int) (playerPosition / 1000);
        }

        return POSITION_UNSET;
    }

    /**
     * Whole seconds, or TIME_UNSET when there is no Kaltura player or its duration is
     * C.TIME_UNSET.
     */
    public int getEntryDuration() {
        if (kalturaPlayer != null) {
            long duration = kalturaPlayer.getDuration();
            if (duration == C.TIME_UNSET) return TIME_UNSET;
            else return (int) (duration / 1000);
        }

        return TIME_UNSET;
    }

    private void clearResumePosition() {
        resumeWindow = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    /**
     * True shares the static bandwidth meter, so this source's transfers feed the adaptive bitrate
     * estimate; false builds one that reports nothing to it.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    private DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(context, bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter) {
        return buildHttpDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(Util.getUserAgent(context, pvpHelper.getApplicationName()), bandwidthMeter);
    }

    /**
     * Only source errors qualify; the whole cause chain is walked so a wrapped
     * BehindLiveWindowException is still found.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Runs on the is-live timer's thread and picks the id in the same order as
     * liveEntryIsLiveRequestSuccess; plain on-demand entries are not checked.
     */
    public void checkIfLive() {
        String id = null;

        if (liveEntry != null) {
            id = liveEntry.id;
        } else if (channel != null && channel.entry != null) {
            id = channel.entry.id;
        } else if (entry != null && entry.mediaType == KalturaMediaType.LIVE_STREAM_FLASH.hashCode) {
            id = entry.id;
        }

        if (id != null) liveEntryModel.checkIfLive(id, this);
    }

    /**
     * entry must be set and config loaded; the stream is always described as VOD, with the entry's
     * HLS playlist URL as the embed URL.
     */
    public MediaInfo getOVPCastMediaInfo() {
        OVPCastBuilder builder = (OVPCastBuilder) new OVPCastBuilder()
                .setKs(pvpHelper.getConfig().userKs)
                .setMwEmbedUrl(getHlsUrl(entry.id))
                .setPartnerId(pvpHelper.getPartnerId())
                .setUiConfId(pvpHelper.getPlayerUiConfId())
                .setMediaEntryId(entry.id)
                .setStreamType(BasicCastBuilder.StreamType.VOD);

        return builder.build();
    }

    /**
     * Same rule as startVideo's non-DRM path: status 7 with a non-empty info.hlsUrl wins over the
     * built playlist URL; null when nothing is loaded.
     */
    public String getHlsUrl() {
        if (entry != null) {
            return entry.status == 7 && entry.info != null && entry.info.hlsUrl != null && !entry.info.hlsUrl.isEmpty() ? entry.info.hlsUrl : getHlsUrl(entry.id);
        } else if (liveEntry != null) {
            return liveEntry.hlsStreamUrl;
        } else if (channel != null) {
            return channel.hlsUrl;
        } else {
            return null;
        }
    }

    // VIEW VISIBILITY EVENT //
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // When this view or an ancestor stops being visible and background playback is off,
        // playback pauses and playerVisibility is cleared so the TV YouTube player is paused again
        // if it starts while hidden.
        super.onVisibilityChanged(changedView, visibility);

        if (visibility != View.VISIBLE && !pvpHelper.isAllowBackgroundPlayback()) {
            try {
                this.pause();
                playerVisibility = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//
// PvpConfigModelCallback implementations //
//
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void configRequestSuccess() {
        // Reached after a play method asked for config; playback starts with whichever item is
        // already stored.
        startVideo();
    }

    @Override
    public void configRequestFail() {
        if (this.playerInterface != null) {
            this.playerInterface.onPlayerError();
        }
    }

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//
// PvpEntryModelCallback implementations //
//
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void entryRequestSuccess(PvpEntry entry) {
        // An entry fetched by id goes through playEntry, including its routing of live-type
        // entries.
        this.playEntry(entry);
    }

    @Override
    public void entryRequestSuccessWithMeta(List<PvpEntry> entries, PvpMeta meta) {
    }

    @Override
    public void entryRequestSuccess(List<PvpEntry> entries) {
    }

    @Override
    public void entryRequestFail() {
        if (this.playerInterface != null) {
            this.playerInterface.onPlayerError();
        }
    }

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//
// PvpLiveEntryModelCallback implementations //
//
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void liveEntryRequestSuccess(PvpLiveEntry liveEntry) {
        this.playLiveEntry(liveEntry);
    }

    @Override
    public void liveEntryRequestSuccess(List<PvpLiveEntry> liveEntries) {
    }

    @Override
    public void liveEntryRequestFail() {
        if (this.playerInterface != null) {
            this.playerInterface.onPlayerError();
        }
    }

    @Override
    public void liveEntryCreateRequestSuccess(PvpLiveEntry pvpLiveEntry) {
    }

    /**
     * Acts only on the first result whose id matches the current item. A live entry reported as
     * not live shows the stream-ended dialog; otherwise an end date already past also shows it. UI
     * work is posted to the main looper, so this may be called from any thread.
     */
    @Override
    public void liveEntryIsLiveRequestSuccess(List<PvpResult> results) {
        String entryId = null;
        // Stays 0 when no item matches, and 0 means no end date in the check below.
        int entryEndDate = 0;

        if (liveEntry != null) {
            entryId = liveEntry.id;
            entryEndDate = liveEntry.endDate;
        } else if (channel != null && channel.entry != null) {
            entryId = channel.entry.id;
            entryEndDate = channel.entry.endDate;
        } else if (entry != null && entry.mediaType == KalturaMediaType.LIVE_STREAM_FLASH.hashCode) {
            entryId = entry.id;
            entryEndDate = entry.endDate;
        }

        if (entryId != null) {
            for (PvpResult result : results) {
                if (!result.id.equals(entryId)) continue;

                boolean isLive = Boolean.parseBoolean(result.result);
                this.setIsLive(isLive);

                if (this.liveEntry != null && !isLive) {
                    showDialogInMainLoop();
                    return;
                }

                long currentTime = System.currentTimeMillis() / 1000L;
                currentTime = currentTime - pvpHelper.getServerTimeOffset();

                if (entryEndDate > 0 && entryEndDate < currentTime) {
                    showDialogInMainLoop();
                }

                return;
            }
        }
    }

    /**
     * Posted to the main looper so the live indicator can be set from the callback's thread.
     */
    private void setIsLive(boolean isLive) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (kaltura_player_controls != null) {
                kaltura_player_controls.setIsLive(isLive);
            }
        });
    }

    private void showDialogInMainLoop() {
        new Handler(Looper.getMainLooper()).post(() -> {
            streamEnded();
        });
    }

    /**
     * Shows the shared dialog only when it is not already showing; exceptions from show() are
     * ignored.
     */
    private void streamEnded() {
        try {
            if (!streamEndDialog.isShowing()) streamEndDialog.show();
        } catch (Exception e) {

        }
    }

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//
// PvpChannelModelCallback implementations //
//
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void channelRequestSuccess(PvpChannel channel) {
        // A channel fetched by id starts live through playChannel(PvpChannel).
        this.playChannel(channel);
    }

    @Override
    public void channelRequestSuccess(ArrayList<PvpChannel> channels) {
    }

    @Override
    public void channelEpgRequestSuccess(ArrayList<PvpChannel> epg, int total) {
    }

    @Override
    public void channelScheduleRequestSuccess(PvpChannel channel) {
    }

    @Override
    public void channelRequestFail() {
        if (this.playerInterface != null) {
            this.playerInterface.onPlayerError();
        }
    }

    /**
     * Only the TV YouTube view is released here: its player is closed, its media session released
     * and all child views removed; errors are ignored.
     */
    public void onDestroy() {
        try {
            if (pvpHelper.isTvScreen() && youTubePlayerViewTV != null) {
                youTubePlayerViewTV.closePlayer();
                youTubePlayerViewTV.getMediaSession().release();
                removeAllViews();
            }
        } catch (Exception e) {

        }
    }
}
