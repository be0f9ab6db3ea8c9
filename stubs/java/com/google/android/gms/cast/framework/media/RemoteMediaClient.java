// Stand-in for the Cast framework's RemoteMediaClient (the served framework needs Google Play services and a Cast device).
// It keeps the media it was asked to load, as the receiver would play it, until stopped.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;

public class RemoteMediaClient {
    private MediaInfo mediaInfo;

    public void load(MediaLoadRequestData request) {
        mediaInfo = request.getMediaInfo();
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void stop() {
        mediaInfo = null;
    }
}
