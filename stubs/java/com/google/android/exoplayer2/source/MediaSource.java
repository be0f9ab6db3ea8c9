// Stand-in for ExoPlayer 2.8's MediaSource (the served 2.14/2.19 lack the 2.8 API): a media URI for the stand-in player, which loads nothing from it.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    /**
     * getUri exists only in this stub.
     */
    Uri getUri();
}
