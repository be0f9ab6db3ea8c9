// Stand-in for Kaltura PlayKit's PKMediaEntry (PlayKit is not served): a media entry with its sources.
package com.kaltura.playkit;

import java.util.List;

public class PKMediaEntry {

    /**
     * Only Unknown exists in this stub, unlike PlayKit, whose enum also has Vod and Live.
     */
    public enum MediaEntryType {
        Unknown
    }

    private String id;
    private MediaEntryType mediaType;
    private List<PKMediaSource> sources;

    public PKMediaEntry setId(String id) {
        this.id = id;
        return this;
    }

    public PKMediaEntry setMediaType(MediaEntryType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PKMediaEntry setSources(List<PKMediaSource> sources) {
        this.sources = sources;
        return this;
    }

    public String getId() {
        return id;
    }

    public MediaEntryType getMediaType() {
        return mediaType;
    }

    public List<PKMediaSource> getSources() {
        return sources;
    }
}
