// Stand-in for Kaltura PlayKit's PKMediaSource (PlayKit is not served): one playable URL of a media entry.
package com.kaltura.playkit;

import java.util.List;

public class PKMediaSource {
    private String id;
    private String url;
    private PKMediaFormat mediaFormat;
    private List<PKDrmParams> drmData;

    public PKMediaSource setId(String id) {
        this.id = id;
        return this;
    }

    public PKMediaSource setUrl(String url) {
        this.url = url;
        return this;
    }

    public PKMediaSource setMediaFormat(PKMediaFormat mediaFormat) {
        this.mediaFormat = mediaFormat;
        return this;
    }

    public PKMediaSource setDrmData(List<PKDrmParams> drmData) {
        this.drmData = drmData;
        return this;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * This stub returns null when no format was set, unlike PlayKit, which infers one from the URL
     * with PKMediaFormat.valueOfUrl.
     */
    public PKMediaFormat getMediaFormat() {
        return mediaFormat;
    }

    public List<PKDrmParams> getDrmData() {
        return drmData;
    }
}
