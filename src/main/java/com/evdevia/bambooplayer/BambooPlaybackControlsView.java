/*
 * Shows a playback control bar tied to the player attached last, either a playkit Player or an
 * ExoPlayer view; the MediaPlayer field is read only by the play and pause handlers.
 * updateProgress cancels its pending run and reposts itself every second unless the state is IDLE.
 * Each pass reads duration, position and buffer, refreshes the times and the seek bar, sends at
 * most one milestone event, counts down the auto-hide and swaps play/pause. setPlayerState, seekBy
 * and resume start a pass, and release cancels it. In catch-up mode the buttons call the callback
 * interface instead of the player.
 */
package com.evdevia.bambooplayer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kaltura.playkit.PKLog;
import com.kaltura.playkit.Player;
import com.kaltura.playkit.PlayerState;
import com.evdevia.pvpclient.models.PvpColors;
import com.evdevia.pvpclient.models.PvpColors_;
import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.models.PvpPlayerAnalyticsHelper;
import com.evdevia.pvpclient.models.PvpPlayerAnalyticsHelper_;
import com.evdevia.pvpclient.models.SharedPreferences_;

import java.util.Formatter;
import java.util.Locale;

public class BambooPlaybackControlsView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView live_indicator_text;
    private ImageView live_indicator_img;
    private TextView tvTime;
    private TextView tvCurTime;
    private SeekBar seekBar;

    /**
     * Shared by every stringForTime call; the formatter writes its output into formatBuilder.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;
    /**
     * Last state given to setPlayerState; the progress loop reposts itself whenever this is not
     * IDLE, which includes the initial null.
     */
    private PlayerState playerState;

    private static final long PROGRESS_UPDATE_DELAY = 1000;
    private static final int PROGRESS_BAR_MAX = 100;
    private static final PKLog log = PKLog.get("PlaybackControlsView");
    /**
     * Passes the controls stay up after showControls(true): the countdown steps 5, 4, 3, 2, 1, 0
     * over five passes and the sixth pass hides them, about six seconds at one pass per second.
     */
    private static final int CONTROLS_REVEAL_TIME = 5;

    public enum ControlsType {
        DEFAULT, LIVE, PLAY, PAUSE, FORWARD, REWIND
    }

    public BambooPlaybackControlsViewInterface playbackControlsViewInterface;

    /**
     * Receives the catch-up play/pause, forward and rewind clicks and the full-screen toggle from
     * onClick; initPlaybackControls points it at this view only when a subclass implements it.
     */
    public interface BambooPlaybackControlsViewInterface {
        public void playOrPauseVideoDVR();
        public void setDvrForward();
        public void setDvrRewind();
        public void toggleFullScreenMode(boolean isFullScreenMode);
    }

    private ControlsType controlsType = ControlsType.DEFAULT;
    private ImageButton btnPlay, btnPause, btnFastForward, btnRewind;
    private ImageButton btnNext, btnPrevious, btnFullScreen;

    /**
     * After either setPlayer call at most one of player and nativePlayer is non-null, and every
     * method checks player first.
     */
    private Player player;
    /**
     * Cleared by setPlayer(Player) but left unchanged by the ExoPlayer-view setter.
     */
    public MediaPlayer nativeMediaPlayer;
    private SimpleExoPlayerView nativePlayer;

    /**
     * Static, so one tracker is shared by all instances and is replaced by each new instance whose
     * configuration has a tracking id.
     */
    private static GoogleAnalytics googleAnalytics;
    private static Tracker googleAnalyticsTracker;

    /**
     * Milestone flags, so each PlayReached event goes out once per view; only
     * setupGoogleAnalytics, run from the constructor, clears them.
     */
    boolean sent25Percent = false;
    boolean sent50Percent = false;
    boolean sent75Percent = false;
    boolean sent100Percent = false;

    /**
     * Set while the user holds the seek bar thumb; the loop then leaves the current time, the
     * progress and the hide countdown alone, so the thumb is not pulled back.
     */
    private boolean dragging = false;
    /**
     * When set, play, pause, forward and rewind clicks go to playbackControlsViewInterface instead
     * of the player, and setControlsType leaves the forward and rewind buttons as they are.
     */
    boolean catchUpMobile = false;
    private int hideCountdown = CONTROLS_REVEAL_TIME;
    PvpHelper pvpHelper;
    PvpColors pvpColors;
    SharedPreferences_ sharedPreferences;
    private boolean isFullScreen = false;
    
    /**
     * A single Runnable instance, so removeCallbacks can match and cancel the pending pass; a new
     * lambda for each post could not be matched.
     */
    private Runnable updateProgressAction = this::updateProgress;
    private FirebaseAnalytics mFirebaseAnalytics;
    PvpPlayerAnalyticsHelper pvpPlayerAnalyticsHelper;

    /**
     * Turning the mode on shows forward and rewind and gives the indicator layout weight 0.5 in
     * the row; turning it off only clears the flag and leaves those views unchanged.
     */
    public void setCatchUpMobile(boolean catchUpMobile) {
        this.catchUpMobile = catchUpMobile;
        if (catchUpMobile) {
            btnFastForward.setVisibility(View.VISIBLE);
            btnRewind.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.5f);
            findViewById(R.id.indicator_linear_layout)
                    .setLayoutParams(layoutParams);
        }
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * Only stores the flag and swaps the icon; the mode switch itself happens in the receiver of
     * toggleFullScreenMode.
     */
    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
        btnFullScreen.setImageDrawable(getContext().getDrawable(isFullScreen ? R.drawable.ic_fullscreen_exit : R.drawable.ic_fullscreen));
    }

    public BambooPlaybackControlsView(Context context) {
        this(context, null);
        pvpPlayerAnalyticsHelper =  PvpPlayerAnalyticsHelper_.getInstance_(context);
    }

    /**
     * The analytics helper is set only after the three-argument constructor returns, so it is not
     * available during layout setup; the one-argument constructor ends up setting it twice.
     */
    public BambooPlaybackControlsView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        pvpPlayerAnalyticsHelper =  PvpPlayerAnalyticsHelper_.getInstance_(context);

    }

    /**
     * pvpHelper and pvpColors must be set before initPlaybackControls reads fonts and colors, and
     * pvpHelper must also be set before setupGoogleAnalytics reads the tracking id.
     */
    public BambooPlaybackControlsView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pvpHelper = PvpHelper_.getInstance_(context);
        pvpColors = PvpColors_.getInstance_(context);
        sharedPreferences = new SharedPreferences_(context);

        // Inflating with this as the parent attaches the layout's views to this view, so the
        // findViewById calls that follow can find them.
        LayoutInflater.from(context).inflate(R.layout.bamboo_playback_controls, this); //xmlni forras altal beallitva
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        initPlaybackControls();

        setupGoogleAnalytics(context);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

    }

    /**
     * Set up the main buttons - play/pause, rewind, prev, next ...
     */
    private void initPlaybackControls() {
        btnPlay = findViewById(R.id.play); //play gomb
        btnPause = findViewById(R.id.pause); //pause gomb
        btnFastForward = findViewById(R.id.ffwd); //gyorstekeres gomb
        btnRewind = findViewById(R.id.rew); //vissza gombok
        btnNext = findViewById(R.id.next); //kovetkezo
        btnPrevious = findViewById(R.id.prev); //elozo
        live_indicator_img = findViewById(R.id.live_indicator_img); //live kep
        btnFullScreen = findViewById(R.id.btnFullScreen);

        //Listeners for the buttons:
        btnPlay.setOnClickListener(this);
        btnPause.setOnClickListener(this);
        btnFastForward.setOnClickListener(this);
        btnRewind.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnPrevious.setOnClickListener(this);
        btnFullScreen.setOnClickListener(this);

        seekBar = findViewById(R.id.mediacontroller_progress); //seekbar
        seekBar.setOnSeekBarChangeListener(this); //ennek listener-t atadja

        tvCurTime = findViewById(R.id.time_current); //jelenlegi ido
        tvTime = findViewById(R.id.time); //osszes ido
        live_indicator_text = findViewById(R.id.live_indicator_text); //live felirat

        // Tints the background with the configured background color at alpha 50 out of 255, so it
        // is mostly see-through.
        getRootView().setBackgroundColor(androidx.core.graphics.ColorUtils
                .setAlphaComponent(pvpColors.getParsingColorFromConfig("backgroundColor"),
                        50 ));

        // set color of controls
        btnPlay.setColorFilter(pvpColors.getParsingColorFromConfig("primaryColor"));
        btnPause.setColorFilter(pvpColors.getParsingColorFromConfig("primaryColor"));
        btnFastForward.setColorFilter(pvpColors.getParsingColorFromConfig("primaryColor"));
        btnRewind.setColorFilter(pvpColors.getParsingColorFromConfig("primaryColor"));
        btnNext.setColorFilter(pvpColors.getParsingColorFromConfig("primaryColor"));
        btnPrevious.setColorFilter(pvpColors.getParsingColorFromConfig("primaryColor"));
        btnFullScreen.setColorFilter(pvpColors.getParsingColorFromConfig("primaryColor"));
        setFullScreen(isFullScreen);

        tvCurTime.setTextColor(pvpColors.getParsingColorFromConfig("primaryHighlightColor"));
        tvTime.setTextColor(pvpColors.getParsingColorFromConfig("primaryHighlightColor"));


        //SET CUSTOM FONT
        if (pvpHelper.isCustomFontsEnabled()) {
            tvCurTime.setTypeface(pvpHelper.getCustomFont("400"));
            tvTime.setTypeface(pvpHelper.getCustomFont("400"));
            live_indicator_text.setTypeface(pvpHelper.getCustomFont("400"));
        }


        // SRC_IN tints the seek bar track and thumb with the primary color while keeping their
        // shapes.
        seekBar.getProgressDrawable().setColorFilter(pvpColors.getParsingColorFromConfig("primaryColor"), PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(pvpColors.getParsingColorFromConfig("primaryColor"), PorterDuff.Mode.SRC_IN);

        // Only a subclass can pass this check, since this class does not implement the interface;
        // otherwise the receiver stays null until it is set from outside.
        if (BambooPlaybackControlsViewInterface.class.isAssignableFrom(this.getClass())) {
            setBambooPlaybackControlsViewInterface((BambooPlaybackControlsViewInterface) this);
        }

    }

    public void setBambooPlaybackControlsViewInterface(BambooPlaybackControlsViewInterface playbackControlsViewInterface) {
        this.playbackControlsViewInterface = playbackControlsViewInterface;
    }

    /**
     * Makes a tracker only when a tracking id is configured; when there is none, a tracker made
     * earlier by another instance stays in the static field.
     */
    private void setupGoogleAnalytics(Context context) {
        String googleAnalyticsTrackingId = pvpHelper.googleAnalyticsTrackingId();

        if (googleAnalyticsTrackingId != null) {
            googleAnalytics = GoogleAnalytics.getInstance(context);
            googleAnalyticsTracker = googleAnalytics.newTracker(googleAnalyticsTrackingId);
        }

        sent25Percent = false;
        sent50Percent = false;
        sent75Percent = false;
        sent100Percent = false;
    }

    /**
     * Sends one action to up to three places: the tracker, a Firebase bamboo_player_events event
     * carrying the device id (and the user id when there is a current user), and the player
     * analytics helper. Any exception is swallowed, so an analytics failure does not reach the
     * caller.
     */
    private void sendGoogleAnalyticsEvent(String action) {
        try {
            if (googleAnalyticsTracker != null) {
                googleAnalyticsTracker.send(new HitBuilders.EventBuilder().setCategory("BambooPlayer").setAction(action).setValue(1).build());
            }

            if (mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("action", action);
                bundle.putString("user_udid",  sharedPreferences.userDeviceId().get());
                if (pvpHelper.getCurrentUser() != null) {
                    bundle.putString("userId", pvpHelper.getCurrentUser() != null ? pvpHelper.getCurrentUser().id : null);
                }
                mFirebaseAnalytics.logEvent("bamboo_player_events", bundle);
            }

            pvpPlayerAnalyticsHelper.logEvent(action);
        } catch (Exception ex) {
            //do not disturb
        }
    }

    /**
     * Updates progress values in UI and refreshes the progress handler.
     */
    private void updateProgress() {
        // Each pass reads time values from the attached player; -1 and TIME_UNSET mark that no
        // player is set.
        long position;
        long duration;
        long bufferedPosition;
        if (player != null) {
            duration = player.getDuration();
            position = player.getCurrentPosition();
            bufferedPosition = player.getBufferedPosition();
        } else if (nativePlayer != null) {
            duration = Long.valueOf(nativePlayer.getPlayer().getDuration());
            position = Long.valueOf(nativePlayer.getPlayer().getCurrentPosition());
            // ExoPlayer reports buffering as a percentage, so it is turned back into ms: 40
            // percent of a 600000 ms duration gives 240000.
            bufferedPosition = (long) (Long.valueOf(nativePlayer.getPlayer().getBufferedPercentage()) / 100.0 * duration);
        } else {
            position = -1;
            duration = C.TIME_UNSET;
            bufferedPosition = 0;
        }

        // An unknown duration, including the no-player case, blanks both times and resets the bar
        // unless the user is dragging.
        if (duration != C.TIME_UNSET) {

            tvTime.setText(stringForTime(duration));
            if (!dragging) {

                if (position != -1) {
                    // Uses the same scale as the bar: position 90000 of a 360000 ms duration gives
                    // 25.
                    int progressVal = progressBarValue(position);
                    tvCurTime.setText(stringForTime(position));
                    seekBar.setProgress(progressVal);

                    // The else-if chain sends at most one milestone per pass. After a jump to 80
                    // percent, PlayReached25, 50 and 75 go out on three successive passes, and
                    // PlayReached100 already fires at 90 percent.
                    if (((double) progressVal >= 25) && !sent25Percent) {
                        sent25Percent = true;
                        sendGoogleAnalyticsEvent("PlayReached25");
                    } else if (((double) progressVal >= 50) && !sent50Percent) {
                        sent50Percent = true;
                        sendGoogleAnalyticsEvent("PlayReached50");
                    } else if (((double) progressVal >= 75) && !sent75Percent) {
                        sent75Percent = true;
                        sendGoogleAnalyticsEvent("PlayReached75");
                    } else if (((double) progressVal >= 90.0) && !sent100Percent) {
                        sent100Percent = true;
                        sendGoogleAnalyticsEvent("PlayReached100");
                    }
                }
            }
        } else if (!dragging) {
            tvTime.setText("");
            tvCurTime.setText("");
            seekBar.setProgress(0);
        }

        if (!dragging) {
            // Each pass not spent dragging counts down; once the count is at zero, every pass
            // calls showControls(false), which only fades when alpha is not already 0.
            if (hideCountdown > 0) {
                hideCountdown--;
            } else {
                showControls(false);
            }
        }
        // Buffer progress is set even while dragging; with no player, progressBarValue returns 0.
        seekBar.setSecondaryProgress(progressBarValue(bufferedPosition));

        // Remove scheduled updates.
        removeCallbacks(updateProgressAction);
        
        // Schedule an update if necessary.
        if (playerState != PlayerState.IDLE) {
            // Cancelling the pending pass before posting keeps a single chain alive when
            // updateProgress is also called from setPlayerState, seekBy or resume; an IDLE state
            // ends the chain after this pass.
            postDelayed(updateProgressAction, PROGRESS_UPDATE_DELAY);
        }

        // The playkit player is checked with isPlaying and the ExoPlayer with playWhenReady, so an
        // ExoPlayer that is still buffering with play requested already shows the pause button.
        if (player != null) {
            if (player.isPlaying()) {
                btnPlay.setVisibility(GONE);
                btnPause.setVisibility(VISIBLE);
            } else {
                btnPlay.setVisibility(VISIBLE);
                btnPause.setVisibility(GONE);
            }
        } else if (nativePlayer != null) {
            if (nativePlayer.getPlayer().getPlayWhenReady()) {
                btnPlay.setVisibility(GONE);
                btnPause.setVisibility(VISIBLE);
            } else {
                btnPlay.setVisibility(VISIBLE);
                btnPause.setVisibility(GONE);
            }
        }
    }

    /**
     * Maps a position in ms to 0..100 of the attached player's duration, using truncating integer
     * division; a non-positive duration or no player gives 0.
     */
    private int progressBarValue(long position) {
        if (player != null) {
            long duration = player.getDuration();
            return duration <= 0 ? 0 : (int)((position * PROGRESS_BAR_MAX) / duration);
        } else if (nativePlayer != null) {
            long duration = nativePlayer.getPlayer().getDuration();
            return duration <= 0 ? 0 : (int)((position * PROGRESS_BAR_MAX) / duration);
        }
        return 0;
    }

    /**
     * Seeks the main player.
     * 
     * @param offset Controls how much we seek. Negative for backwards, positive for forward.
     */
    public void seekBy(int offset) {
        // Seeking runs only for DEFAULT controls; any other type ignores the call and skips the
        // refresh.
        if (controlsType == ControlsType.DEFAULT) {
            long newPosition;
            long offsetMs = offset * 1000L; //seconds to ms
            if (player != null) {
                long currentPosition = player.getCurrentPosition();
                long duration = player.getDuration();
                // The offset is in seconds and the result is clamped to 0..duration: at 5000 ms a
                // -10 s step gives -5000, which becomes 0. A negative duration also makes the
                // result 0.
                newPosition = Math.max(0, Math.min(currentPosition + offsetMs, duration));
                player.seekTo(newPosition);
            } else if (nativePlayer != null) {
                long currentPosition = Long.valueOf(nativePlayer.getPlayer().getCurrentPosition());
                long duration = Long.valueOf(nativePlayer.getPlayer().getDuration());
                newPosition = Math.max(0, Math.min(currentPosition + offsetMs, duration));
                nativePlayer.getPlayer().seekTo(newPosition);
            }
            updateProgress();
        }
    }

    /**
     * Calculates the desired player position based on progress bar position.
     * 
     * @param progress The progress value resulting from user's interaction.
     * @return The desired playback position in ms.
     */
    private long positionValue(int progress) {
        if (player != null) {
            // Inverse of progressBarValue: progress 25 of a 360000 ms duration gives 90000.
            return (player.getDuration() * progress) / PROGRESS_BAR_MAX;
        } else if (nativePlayer != null) {
            return ((nativePlayer.getPlayer().getDuration() * progress) / PROGRESS_BAR_MAX);
        }
        return 0;
    }

    /**
     * Gets readable clock time from milliseconds value.
     * 
     * @param timeMs The time value in milliseconds.
     * @return The clock representation time in a string.
     */
    private String stringForTime(long timeMs) {
        // Adding 500 rounds to the nearest second: 59600 ms gives 60 s and prints 01:00, while
        // 3725000 ms gives 1:02:05 with the hours field.
        long totalSeconds = (timeMs + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // The formatter appends to formatBuilder, so the builder is emptied first.
        formatBuilder.setLength(0);
        return hours > 0
                ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Attaching a playkit player clears the ExoPlayer view and the MediaPlayer. Touching its view
     * reveals the controls, and returning false leaves the touch unconsumed, so the view still
     * handles it.
     */
    public void setPlayer(Player player) {
        this.player = player;
        this.player.getView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showControls(true);
                return false;
            }
        });
        this.nativePlayer = null;
        this.nativeMediaPlayer = null;
    }

    /**
     * Attaching an ExoPlayer view clears the playkit player but not nativeMediaPlayer; touches
     * reveal the controls without consuming the event.
     */
    public void setPlayer(SimpleExoPlayerView simpleExoPlayerView) {
        nativePlayer = simpleExoPlayerView;
        nativePlayer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showControls(true);
                return false;
            }
        });
        this.player = null;
    }

    public void setPlayerState(PlayerState playerState) {
        this.playerState = playerState;
        updateProgress();
    }

    /**
     * Fades the controls in or out on the main thread and resets the hide countdown.
     * @param show boolean to show controls
     */
    public void showControls(boolean show) {
        // Posted to the main looper so callers on any thread can use it; as a result hideCountdown
        // changes when the block runs, not at the call.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (show) {
                setVisibility(VISIBLE);
                if (getAlpha() != 1) {
                    animate().alpha(1).setDuration(500).start();
                }
                hideCountdown = CONTROLS_REVEAL_TIME;
            } else {
                // Hiding only fades alpha to 0 and leaves the view VISIBLE, so taps still reach
                // it; onClick and onStopTrackingTouch check alpha to ignore those taps.
                if (getAlpha() != 0) {
                    animate().alpha(0).setDuration(500).start();
                }
                hideCountdown = 0;
            }
        });
    }

    /**
     * Resets every control to a base layout first, then the switch shows what the type needs; a
     * null type keeps the base layout with neither play nor pause visible.
     */
    public void setControlsType(ControlsType controlsType) {
        this.controlsType = controlsType;
        seekBar.setVisibility(VISIBLE);
        tvTime.setVisibility(GONE);
        live_indicator_text.setVisibility(VISIBLE);
        live_indicator_img.setVisibility(VISIBLE);
        btnPlay.setVisibility(GONE);
        btnPause.setVisibility(GONE);

        // In catch-up mode, forward and rewind keep the visibility that setCatchUpMobile gave
        // them.
        if(!catchUpMobile) {
            btnFastForward.setVisibility(GONE);
            btnRewind.setVisibility(GONE);
        }
        btnFullScreen.setVisibility(pvpHelper.isTvScreen() ? GONE : VISIBLE);

        if (controlsType == null) {
            return;
        }
        switch (controlsType) {
            case DEFAULT:
                tvTime.setVisibility(VISIBLE);
                btnPause.setVisibility(VISIBLE);
                live_indicator_text.setVisibility(GONE);
                live_indicator_img.setVisibility(GONE);
                // DEFAULT shows the total time and the indicator layout but hides the live label
                // and image.
                findViewById(R.id.indicator_linear_layout).setVisibility(VISIBLE);
                break;
            case PAUSE:
                // A paused state shows the play button; LIVE, PLAY, REWIND and FORWARD show pause
                // instead.
                btnPlay.setVisibility(VISIBLE);
                break;
            case LIVE:
            case PLAY:
            case REWIND:
            case FORWARD:
                btnPause.setVisibility(VISIBLE);
        }
    }

    /**
     * Handles clicks on playback control buttons.
     *
     * @param view The clicked button.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId(); //control gomb id-ja
        // Clicks are ignored while the controls are faded out; the showControls call at the end
        // still runs, so a first tap on a hidden bar only reveals it.
        if (this.getAlpha() > 0) {
            try {
                if (id == R.id.btnFullScreen) {
                    // Passes the current flag; setFullScreen is not called here, so the icon
                    // changes only when a caller invokes it.
                    playbackControlsViewInterface.toggleFullScreenMode(isFullScreen);
                }
                if(catchUpMobile) {
                    // In catch-up mode, play and pause both call playOrPauseVideoDVR; only the
                    // button swap differs.
                    if (id == R.id.play) {
                        btnPlay.setVisibility(GONE);
                        btnPause.setVisibility(VISIBLE);
                        playbackControlsViewInterface.playOrPauseVideoDVR();
                    } else if (id == R.id.pause) {
                        btnPlay.setVisibility(VISIBLE);
                        btnPause.setVisibility(GONE);
                        playbackControlsViewInterface.playOrPauseVideoDVR();
                    } else if (id == R.id.ffwd) {
                        playbackControlsViewInterface.setDvrForward();
                    } else if (id == R.id.rew) {
                        playbackControlsViewInterface.setDvrRewind();
                    }
                } else {
                    // Outside catch-up mode, the click goes to the playkit player, else the
                    // MediaPlayer, else the ExoPlayer view; for the first two, cres is logged only
                    // when playback was not already running.
                    if (id == R.id.play) {
                        if (player != null) {
                            if(!player.isPlaying()) pvpPlayerAnalyticsHelper.logEvent("cres");
                            player.play();
                        } else if (nativeMediaPlayer != null) {
                            if (!nativeMediaPlayer.isPlaying()) pvpPlayerAnalyticsHelper.logEvent("cres");
                            nativeMediaPlayer.start();
                        } else if (nativePlayer != null) {
                            removeCallbacks(updateProgressAction);
                            if(nativePlayer.getPlayer().getPlaybackState() != ExoPlayer.STATE_READY && nativePlayer.getPlayer().getPlayWhenReady()) pvpPlayerAnalyticsHelper.logEvent("cres");
                            nativePlayer.getPlayer().setPlayWhenReady(true);
                        }
                        btnPlay.setVisibility(GONE);
                        btnPause.setVisibility(VISIBLE);
                    } else if (id == R.id.pause) {
                        if (player != null) {
                            player.pause();
                        } else if (nativeMediaPlayer != null) {
                            nativeMediaPlayer.pause();
                        } else if (nativePlayer != null) {
                            nativePlayer.getPlayer().setPlayWhenReady(false);
                        }
                        btnPlay.setVisibility(VISIBLE);
                        btnPause.setVisibility(GONE);
                    }
                }
            } catch (Exception e) {
                // Any failure, such as calling a receiver that was never set, is printed, and the
                // controls are still revealed below.
                e.printStackTrace();
            }
        }
        showControls(true); //amig valaki van az elemeken a controller latszik
    }

    /**
     * Only user drags update the current-time label, previewing the target time; the player itself
     * seeks when the drag ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            tvCurTime.setText(stringForTime(positionValue(progress)));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        dragging = true;
    }

    /**
     * Seeks only while the controls are visible. If they are faded out when the drag ends, the
     * position is kept and the next pass moves the bar back to the player's position.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        dragging = false;
        if(this.getAlpha() > 0) {
            if (player != null) {
                player.seekTo(positionValue(seekBar.getProgress()));
            } else if (nativePlayer != null) {
                nativePlayer.getPlayer()
                        .seekTo(positionValue(seekBar.getProgress()));
            }
        }
        showControls(true);
    }

    public void setIsLive(boolean isLive) {
        live_indicator_text.setText(isLive ? getContext().getString(R.string.live) : getContext().getString(R.string.offline)); //live feliratak
        live_indicator_img.setImageResource(isLive ? R.drawable.live_indicator : R.drawable.offline_indicator);
    }

    /**
     * Like setIsLive, but the caller supplies the text; only the icon follows isLive.
     */
    public void setIndicatorText(String text, boolean isLive) {
        live_indicator_text.setText(text); //live feliratak
        live_indicator_img.setImageResource(isLive ? R.drawable.live_indicator : R.drawable.offline_indicator);
    }

    public void setSeekBar(boolean isVisible) {
        if(isVisible){
           seekBar.setVisibility(VISIBLE);
        } else {
            seekBar.setVisibility(GONE);
        }
    }

    /**
     * Cancels the pending pass so the loop stops; any later updateProgress call, such as resume or
     * setPlayerState, starts it again.
     */
    public void release() {
        removeCallbacks(updateProgressAction);
    }

    /**
     * Resume handle loop.
     */
    public void resume() {
        updateProgress();
    }
}
