// Stand-in for Kaltura PlayKit's PKMediaFormat (PlayKit is not served): the media format told by a URL's file extension.
package com.kaltura.playkit;

import android.net.Uri;

public enum PKMediaFormat {
    dash(".mpd"), hls(".m3u8"), mp4(".mp4"), mp3(".mp3");

    private final String extension;

    PKMediaFormat(String extension) {
        this.extension = extension;
    }

    /** The format whose extension ends the URL's path, or null. */
    public static PKMediaFormat valueOfUrl(String sourceUrl) {
        if (sourceUrl == null) return null;
        String path = Uri.parse(sourceUrl).getPath();
        if (path == null) return null;
        path = path.toLowerCase();
        for (PKMediaFormat format : values()) {
            if (path.endsWith(format.extension)) return format;
        }
        return null;
    }
}
