/*
 * Dialog fragment that plays back a recording and collects a title and description for upload.
 * afterViews creates the recording helper, blocks touches on the seek bar, and themes the buttons,
 * text fields, seek bar and card from configured colors and optional custom fonts. The play button
 * toggles between playAudio, which starts the helper's player plus a 500 ms timer copying its
 * position into the seek bar, and stopAudio, which resets the UI, stops the player and cancels the
 * timer. stopAudio also runs on playback completion, pause and stop.
 */
package com.evdevia.bamboomobileui.view.fragment.dialog;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.evdevia.bamboomobileui.R;
import com.evdevia.bamboomobileui.util.RecordAudioUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;

public class UploadRecordedAudioDialog extends BambooDialogFragment implements View.OnTouchListener {
    @ViewById SeekBar visualizer_view;
    @ViewById ImageView play_btn;
    @ViewById CardView upload_dialog_view;
    @ViewById TextView title_tv;
    @ViewById EditText title_et;
    @ViewById EditText description_et;
    @ViewById Button upload_button;
    @ViewById Button cancel_button;
    /**
     * Replaced on each playAudio by the helper's player; stopAudio checks for null because it can
     * run before anything has played.
     */
    private MediaPlayer mMediaPlayer;
    private RecordAudioUtils mRecordAudioUtils;
    private Timer mTimer;
    /**
     * Drives the play button toggle; true only between playAudio and the next stopAudio.
     */
    private boolean isPlaying = false;

    @AfterViews
    @Override
    public void afterViews(){
        super.afterViews();
        mRecordAudioUtils = new RecordAudioUtils(getContext());

        // the seek bar only shows playback progress and ignores touches
        visualizer_view.setOnTouchListener(this);

        upload_button.setBackgroundColor(pvpColors.getParsingColorFromConfig("buttonPrimaryColor"));
        upload_button.setTextColor(pvpColors.getParsingColorFromConfig("buttonTextPrimaryColor"));

        cancel_button.setBackgroundColor(pvpColors.getParsingColorFromConfig("buttonSecondaryColor"));
        cancel_button.setTextColor(pvpColors.getParsingColorFromConfig("buttonTextSecondaryColor"));

        int primaryTextColor = pvpColors.getParsingColorFromConfig("primaryTextColor");
        title_tv.setTextColor(primaryTextColor);
        title_et.setTextColor(primaryTextColor);
        // SRC_ATOP tints the field's underline background to the text color while keeping its
        // shape.
        title_et.getBackground().setColorFilter(primaryTextColor, PorterDuff.Mode.SRC_ATOP);
        description_et.setTextColor(primaryTextColor);
        description_et.getBackground().setColorFilter(primaryTextColor, PorterDuff.Mode.SRC_ATOP);

        // SRC_IN recolors the track and thumb to the primary text color while keeping their alpha.
        visualizer_view.getProgressDrawable().setColorFilter(primaryTextColor, PorterDuff.Mode.SRC_IN);
        visualizer_view.getThumb().setColorFilter(primaryTextColor,PorterDuff.Mode.SRC_IN);

        upload_dialog_view.setCardBackgroundColor(pvpColors.getParsingColorFromConfig("backgroundColor"));

        setCustomFontsIfNeed();
    }

    /**
     * Applies the "400" custom font to both labels, both fields and both buttons only when custom
     * fonts are enabled; otherwise layout typefaces stay.
     */
    private void setCustomFontsIfNeed() {
        if (pvpHelper.isCustomFontsEnabled()) {
            title_tv.setTypeface(pvpHelper.getCustomFont("400"));
            title_et.setTypeface(pvpHelper.getCustomFont("400"));
            description_et.setTypeface(pvpHelper.getCustomFont("400"));
            upload_button.setTypeface(pvpHelper.getCustomFont("400"));
            cancel_button.setTypeface(pvpHelper.getCustomFont("400"));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature must be requested before the dialog's content is set, so it is done
        // right after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // WRAP_CONTENT lets the card's own size decide the dialog's size, centered on screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    @Click
    void cancel_button() {
        dismiss();
    }

    @Click
    void play_btn() {
        // isPlaying picks the branch, so the one button acts as both play and pause.
        if (isPlaying) {
            stopAudio();
        }
        else{
            playAudio();
        }
    }

    @Click
    void upload_button() {
    }

    private void playAudio() {
        play_btn.setImageResource(R.drawable.record_pause);
        mMediaPlayer = mRecordAudioUtils.playRecoding();
        // On natural end the player calls stopAudio, resetting the seek bar and icon as a manual
        // stop does.
        mMediaPlayer.setOnCompletionListener(mp -> stopAudio());

        mMediaPlayer.start();
        // The max is the clip length in milliseconds so positions map directly; a 10000 ms clip
        // gives max 10000 and a tick at 2500 ms puts the thumb a quarter along.
        visualizer_view.setMax(mMediaPlayer.getDuration());
        isPlaying = true;
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                int progress = mMediaPlayer.getCurrentPosition();
                visualizer_view.setProgress(progress);
            }
        };
        // First tick runs immediately, then every 500 ms at a fixed rate until stopAudio cancels
        // the timer.
        mTimer.scheduleAtFixedRate(timerTask,0,500);
    }

    private void stopAudio() {
        visualizer_view.setProgress(0);
        play_btn.setImageResource(R.drawable.record_play);
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        isPlaying= false;
        // A cancelled Timer cannot be rescheduled, which is why playAudio creates a new one each
        // time.
        if(mTimer != null)
            mTimer.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Halts playback and the progress timer as soon as the dialog leaves the foreground.
        stopAudio();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopAudio();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
