package com.evdevia.pvpclient.utils;

/**
 * Receives the new media volume after it changed.
 */
public interface PvpVolumeChangeListener {
    /**
     * Called from PvpContentSettingObserver.onChange, on its Handler's thread when one was given.
     */
    void onVolumeChanged(int volume);
}
