/*
 * Streams a url through an Android MediaPlayer and prepares it asynchronously, starting playback
 * only once preparation finishes. It reports readiness or errors to an optional
 * RadioReadyListener. stop() releases the player and nulls it, so the next play() builds a fresh
 * one.
 */
package com.evdevia.bamboomobileui.util.radio;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.evdevia.bamboomobileui.util.radio.listener.RadioReadyListener;

import java.io.IOException;

public class PlayingRadioUtils {

    private RadioReadyListener radioReadyListener;
    private MediaPlayer mediaPlayer;
    /**
     * Starts true because no player exists yet; play() clears it and stop() sets it again.
     */
    private boolean isReleased = true;

    public PlayingRadioUtils(RadioReadyListener radioReadyListener) {
        this.radioReadyListener = radioReadyListener;
    }

    public void play(String url) throws IOException {

        isReleased = false;

        if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(url);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(mp -> {
            if (!isReleased) { // don't start if stop() was called before preparation finished
                mp.start();
                if (radioReadyListener != null) radioReadyListener.onRadioReadyToPlay();
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            if (radioReadyListener != null) radioReadyListener.onRadioError();
            // Returning true marks the error as handled, so MediaPlayer does not also call a
            // completion listener.
            return true;
        });
        mediaPlayer.prepareAsync();

    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            isReleased = true;
        }
    }
}
