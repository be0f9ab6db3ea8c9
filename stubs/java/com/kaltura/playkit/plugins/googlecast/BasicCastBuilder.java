// Stand-in for Kaltura PlayKit's BasicCastBuilder (PlayKit is not served): builds a Cast MediaInfo for an entry.
package com.kaltura.playkit.plugins.googlecast;

import com.google.android.gms.cast.MediaInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicCastBuilder {

    public enum StreamType {
        VOD
    }

    String mwEmbedUrl;
    String partnerId;
    String uiConfId;
    String mediaEntryId;
    StreamType streamType = StreamType.VOD;

    public BasicCastBuilder setMwEmbedUrl(String mwEmbedUrl) {
        this.mwEmbedUrl = mwEmbedUrl;
        return this;
    }

    public BasicCastBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    public BasicCastBuilder setUiConfId(String uiConfId) {
        this.uiConfId = uiConfId;
        return this;
    }

    public BasicCastBuilder setMediaEntryId(String mediaEntryId) {
        this.mediaEntryId = mediaEntryId;
        return this;
    }

    public BasicCastBuilder setStreamType(StreamType streamType) {
        this.streamType = streamType;
        return this;
    }

    /** The entry id is the content id; the other settings go into the custom data. */
    public MediaInfo build() {
        JSONObject customData = new JSONObject();
        try {
            addCustomData(customData);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new MediaInfo.Builder(mediaEntryId)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("application/x-mpegurl")
                .setCustomData(customData)
                .build();
    }

    void addCustomData(JSONObject customData) throws JSONException {
        customData.put("mwEmbedUrl", mwEmbedUrl);
        customData.put("partnerId", partnerId);
        customData.put("uiconfId", uiConfId);
        customData.put("entryId", mediaEntryId);
        customData.put("streamType", streamType.name());
    }
}
