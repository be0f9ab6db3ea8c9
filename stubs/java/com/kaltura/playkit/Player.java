// Stand-in for Kaltura PlayKit's Player (PlayKit is not served): the player calls the app makes; PlayKitManager.loadPlayer gives the plain engine.
package com.kaltura.playkit;

import android.view.View;

public interface Player {

    /** Calls listener with every event of the given type (a PlayerEvent.Type or AdEvent.Type). */
    void addListener(Object groupId, Enum type, PKEvent.Listener listener);

    View getView();

    void prepare(PKMediaConfig mediaConfig);

    void play();

    void pause();

    void seekTo(long positionMs);

    void destroy();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    long getBufferedPosition();
}
