/*
 * Listens to the YouTube player's state changes and mirrors them in the views it finds in the
 * given layout. The playing flag is set only by onStateChange. It decides what the play/pause
 * button sends to the player and whether visible controls are scheduled to hide. The hide timer
 * runs on a main-looper handler, so its runnable may touch the views.
 */
package com.evdevia.bambooplayer;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

/**
 * Drives youtube_live_playback_controls: play/pause, a LIVE label (a live stream has no seek
 * bar) and a spinner while buffering. A tap on the video shows or hides the controls; while
 * playing they hide again after a few seconds.
 */
public class YoutubeLiveController extends AbstractYouTubePlayerListener {
    private static final long HIDE_DELAY_MS = 3000;

    private final YouTubePlayer youTubePlayer;
    private final View controls;
    private final View progress;
    private final ImageButton playPause;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideControls;
    private boolean playing;

    public YoutubeLiveController(View controlsView, YouTubePlayer youTubePlayer) {
        this.youTubePlayer = youTubePlayer;
        controls = controlsView.findViewById(R.id.youtube_live_controls);
        progress = controlsView.findViewById(R.id.youtube_live_progress);
        playPause = (ImageButton) controlsView.findViewById(R.id.youtube_live_play_pause);
        hideControls = () -> controls.setVisibility(View.GONE);

        // The tap sends pause or play according to the last reported state; the icon changes only
        // once onStateChange reports the new state.
        playPause.setOnClickListener(v -> {
            if (playing) {
                this.youTubePlayer.pause();
            } else {
                this.youTubePlayer.play();
            }
        });
        controlsView.findViewById(R.id.youtube_live_panel).setOnClickListener(v -> {
            if (controls.getVisibility() == View.VISIBLE) {
                controls.setVisibility(View.GONE);
            } else {
                showControls();
            }
        });
    }

    private void showControls() {
        controls.setVisibility(View.VISIBLE);
        // Drops any pending hide so each reveal restarts the delay; while not playing none is
        // posted and the controls stay up.
        handler.removeCallbacks(hideControls);
        if (playing) {
            handler.postDelayed(hideControls, HIDE_DELAY_MS);
        }
    }

    @Override
    public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
        // The spinner follows buffering whatever the playing flag says.
        progress.setVisibility(state == PlayerConstants.PlayerState.BUFFERING ? View.VISIBLE : View.GONE);
        if (state == PlayerConstants.PlayerState.PLAYING) {
            playing = true;
        } else if (state == PlayerConstants.PlayerState.PAUSED || state == PlayerConstants.PlayerState.ENDED) {
            playing = false;
        } else {
            // Any other state, buffering included, leaves the flag, the icon and the controls as
            // they are.
            return;
        }
        playPause.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // Reveals the controls on each play, pause or end, so after a pause they stay until tapped
        // away.
        showControls();
    }
}
