package com.evdevia.pvpclient.objects;

import java.io.Serializable;

/**
 * Local files of a downloaded entry, handed to the player for offline playback.
 */
public class PvpDownloadedEntry implements Serializable {

    /**
     * Both paths stay null until set. Nothing here checks that the files exist.
     */
    private String thumbnailLocalPath;
    private String videoLocalPath;

    public String getThumbnailLocalPath() {
        return thumbnailLocalPath;
    }

    public void setThumbnailLocalPath(String thumbnailLocalPath) {
        this.thumbnailLocalPath = thumbnailLocalPath;
    }

    public String getVideoLocalPath() {
        return videoLocalPath;
    }

    public void setVideoLocalPath(String videoLocalPath) {
        this.videoLocalPath = videoLocalPath;
    }
}
