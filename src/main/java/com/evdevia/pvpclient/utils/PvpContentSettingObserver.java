/*
 * Compares the music stream volume against the last value it saw and passes it on only when it
 * differs, so unrelated setting changes stay silent.
 */
package com.evdevia.pvpclient.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

/**
 * Registered on Settings.System.CONTENT_URI; reports each change of the media (music stream)
 * volume to the listener.
 */
public class PvpContentSettingObserver extends ContentObserver {

    private final AudioManager audioManager;
    private final PvpVolumeChangeListener listener;
    private int previousVolume;

    public PvpContentSettingObserver(Context context, Handler handler, PvpVolumeChangeListener listener) {
        super(handler);
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
        // Seeded with the current volume, so the first callback reports only a real change;
        // without an audio service it starts at 0.
        this.previousVolume = audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (audioManager == null) {
            return;
        }
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Example: previous 5 and now 5 does nothing; now 7 stores 7 before notifying with 7.
        if (volume != previousVolume) {
            previousVolume = volume;
            if (listener != null) {
                listener.onVolumeChanged(volume);
            }
        }
    }
}
