/*
 * Builds the overlay in code: a half-transparent horizontal bar of three image buttons centred in
 * the frame, hidden at first. The owner reports the current mode through setControlsType, which
 * swaps the play/pause icon and dims the buttons that don't match that mode. It calls showControls
 * to flash the bar. A click climbs the view tree to the player interface and forwards the matching
 * action there.
 */
package com.evdevia.bambooplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * DVR overlay of the player (player_dvr_controls): rewind, play/pause and forward buttons. The
 * last action is highlighted; showControls(true) reveals the overlay for a few seconds. The
 * buttons call the enclosing BambooPlaybackControlsViewInterface (the BambooPlayer).
 */
public class BambooPlayerDvrControls extends FrameLayout implements View.OnClickListener {
    private static final long REVEAL_TIME_MS = 3000;

    public enum ControlsType {
        DVR_FORWARD, DVR_REWIND, DVR_PAUSE, DVR_PLAY
    }

    private final ImageButton btnRewind, btnPlayPause, btnForward;
    /**
     * Posted by showControls and removed at the start of each call, so only the most recent reveal
     * decides when the bar hides.
     */
    private final Runnable hide = () -> setVisibility(GONE);

    public BambooPlayerDvrControls(Context context) {
        this(context, null);
    }

    public BambooPlayerDvrControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0x66000000);
        btnRewind = addButton(bar, android.R.drawable.ic_media_rew, "Rewind");
        btnPlayPause = addButton(bar, android.R.drawable.ic_media_pause, "Pause");
        btnForward = addButton(bar, android.R.drawable.ic_media_ff, "Forward");
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts hidden; only showControls(true) makes it visible.
        setVisibility(GONE);
    }

    private ImageButton addButton(LinearLayout bar, int icon, String description) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        button.setContentDescription(description);
        button.setBackgroundColor(0);
        button.setOnClickListener(this);
        // 64 dp converted by the screen density, e.g. 128 px square at density 2.0.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        bar.addView(button, new LinearLayout.LayoutParams(size, size));
        return button;
    }

    public void setControlsType(ControlsType controlsType) {
        // Only DVR_PAUSE shows the play icon, offering to resume; DVR_PLAY and both seek modes
        // show pause.
        boolean paused = controlsType == ControlsType.DVR_PAUSE;
        btnPlayPause.setImageResource(paused ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause);
        btnPlayPause.setContentDescription(paused ? "Play" : "Pause");
        // The button of the current mode is opaque and the others are half transparent; play/pause
        // stays lit for both DVR_PLAY and DVR_PAUSE.
        btnRewind.setAlpha(controlsType == ControlsType.DVR_REWIND ? 1f : 0.5f);
        btnForward.setAlpha(controlsType == ControlsType.DVR_FORWARD ? 1f : 0.5f);
        btnPlayPause.setAlpha(controlsType == ControlsType.DVR_PAUSE || controlsType == ControlsType.DVR_PLAY ? 1f : 0.5f);
    }

    public void showControls(boolean show) {
        // Cancels a pending hide first, so repeated reveals restart the 3-second window rather
        // than letting an earlier post hide the bar early.
        removeCallbacks(hide);
        if (show) {
            setVisibility(VISIBLE);
            postDelayed(hide, REVEAL_TIME_MS);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        ViewParent parent = getParent();
        // Walks up the ancestors until one implements the player interface, so the overlay works
        // at any depth inside the player's layout.
        while (parent != null && !(parent instanceof BambooPlaybackControlsView.BambooPlaybackControlsViewInterface)) {
            parent = parent.getParent();
        }
        // Outside such a player the click does nothing.
        if (parent == null) {
            return;
        }
        BambooPlaybackControlsView.BambooPlaybackControlsViewInterface player = (BambooPlaybackControlsView.BambooPlaybackControlsViewInterface) parent;
        if (view == btnRewind) {
            player.setDvrRewind();
        } else if (view == btnForward) {
            player.setDvrForward();
        } else {
            player.playOrPauseVideoDVR();
        }
    }
}
