// Stand-in for ExoPlayer 2.8's ExoPlayer (the served 2.14/2.19 lack the 2.8 API): Player plus prepare(MediaSource).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {

    /** The 2.x alias of Player.EventListener. */
    interface EventListener extends Player.EventListener {
    }

    void prepare(MediaSource mediaSource);

    void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState);
}
