/*
 * Callbacks a radio player uses to report that playback started or failed.
 */
package com.evdevia.bamboomobileui.util.radio.listener;

public interface RadioReadyListener {

    void onRadioReadyToPlay();

    void onRadioError();
}
