/*
 * Keeps one shared radio controller that wraps a PlayingRadioUtils player and tracks whether
 * playback was started and whether it may be resumed. Callers chain
 * getInstance().setListener(...).init(url) and then call play(). stop(flag) records the resume
 * permission, while stopTemporary() halts the audio without changing either flag.
 */
package com.evdevia.bamboomobileui.util.radio;

import com.evdevia.bamboomobileui.util.radio.listener.RadioReadyListener;

import java.io.IOException;

public class PlayingRadioFactory {

    private static PlayingRadioFactory sInstance;

    private PlayingRadioUtils playingRadioUtils;
    private RadioReadyListener radioReadyListener;
    private String url;
    private boolean isRadioPlaying = false;
    private boolean allowResumeRadio = false;

    public static PlayingRadioFactory getInstance() {
        if (sInstance == null) {
            sInstance = new PlayingRadioFactory();
        }
        return sInstance;
    }

    public PlayingRadioFactory setListener(RadioReadyListener radioReadyListener) {
        this.radioReadyListener = radioReadyListener;
        return this;
    }

    /**
     * The url is replaced on every call, but the player and its listener are created only on the
     * first init. setListener must therefore come before that first call to have any effect.
     */
    public PlayingRadioFactory init(String url) {
        this.url = url;

        if (playingRadioUtils == null) playingRadioUtils = new PlayingRadioUtils(radioReadyListener);

        return this;
    }

    public void play() throws IOException {

        if (playingRadioUtils == null) throw new RuntimeException("init() must be called before call play()");
        playingRadioUtils.play(url);
        isRadioPlaying = true;

    }

    public void stop(boolean isAllowResumeRadio) {
        if (playingRadioUtils != null && isRadioPlaying) {
            playingRadioUtils.stop();
            isRadioPlaying = false;
            allowResumeRadio = isAllowResumeRadio;
        }
    }

    public void stopTemporary() {
        if (playingRadioUtils != null && isRadioPlaying) {
            playingRadioUtils.stop();
        }
    }

    public boolean isRadioPlaying() {
        return isRadioPlaying;
    }

    public boolean isAllowResumeRadio() {
        return allowResumeRadio;
    }
}
