/*
 * Live-stream counterpart of PvpEntry: it extends the Kaltura live stream entry with the same info
 * block, status and catch-all map. It offers the same JSON parsers and writer, which return null
 * (or an empty string, for toString) on failure. initFromEntry and PvpEntry.initFromLiveEntry
 * convert between the two types through a JSON tree. Name and description lookups read the
 * language from PvpLocalizationHelper_, and thumbnails are built from the kaltura section of the
 * config.
 */
package com.evdevia.pvpclient.objects;

import android.content.Context;
import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.kaltura.client.types.KalturaLiveStreamEntry;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PvpLiveEntry extends KalturaLiveStreamEntry implements Serializable {

    public PvpEntryInfo info;
    public String redirectEntryId;

    public int status = 0;
    public String lastPlayedAt;

    /**
     * Receives every JSON property that has no matching field, so fields of a PvpEntry that this
     * class lacks are kept here after initFromEntry.
     */
    private Map<String, Object> unknownProperties = new HashMap<>();

    @JsonAnyGetter
    public Map<String, Object> getUnknownProperties() {
        return unknownProperties;
    }

    @JsonAnySetter
    public void set(String name, Object value) {
        unknownProperties.put(name, value);
    }

    public boolean hasUnknownProperties() {
        return !unknownProperties.isEmpty();
    }

    /**
     * Expects an array node; a null or non-array node, or a binding error, is printed and returns
     * null.
     */
    public static List<PvpLiveEntry> parseListFromJsonNode(JsonNode j) {
        List<PvpLiveEntry> tmp;
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Unrecognized enum strings become null instead of failing the list.
        mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        try {
            TypeReference<List<PvpLiveEntry>> typeRef = new TypeReference<List<PvpLiveEntry>>() {
            };
            tmp = mapper.readValue(j.traverse(), typeRef);
        } catch (Exception e) {
            tmp = null;
            e.printStackTrace();
        }
        return tmp;
    }

    public static PvpLiveEntry parseOneFromJsonNode(JsonNode j) {
        PvpLiveEntry tmp;
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        try {
            tmp = mapper.treeToValue(j, PvpLiveEntry.class);
        } catch (Exception e) {
            tmp = null;
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * Writes the media entry to a tree, with its catch-all map flattened in, and binds that tree
     * as a live entry; returns null if binding fails.
     */
    public static PvpLiveEntry initFromEntry(PvpEntry obj) {
        ObjectMapper objectMapper = new ObjectMapper();
        JsonNode jsonNode = objectMapper.valueToTree(obj);
        return PvpLiveEntry.parseOneFromJsonNode(jsonNode);
    }

    /**
     * A Hebrew UI uses info.he_name when it is non-empty; any other language, a null language or a
     * null info falls back to name.
     */
    public String getName(Context context) {
        String tmp;

        String currentLang = PvpLocalizationHelper_.getInstance_(context).getLanguage();
        try {
            tmp = currentLang.equalsIgnoreCase("he") ? this.info.he_name : "";
        } catch (Exception e) {
            tmp = this.name;
        }

        if (tmp != null && tmp.length() != 0) {
            return tmp;
        } else {
            return this.name;
        }
    }

    /**
     * Unlike PvpEntry, this looks up the current language plus _description, for example
     * en_description, among info's extra keys. A null info is caught, and a missing or empty value
     * gives the description field.
     */
    public String getDescription(Context context) {
        String tmp;

        String currentLang = PvpLocalizationHelper_.getInstance_(context).getLanguage();
        try {
            tmp = this.info.getUnknownProperties().get(currentLang + "_description");
        } catch (Exception e) {
            tmp = this.description;
        }

        if (tmp != null && tmp.length() != 0) {
            return tmp;
        } else {
            return this.description;
        }
    }

    /**
     * Builds the URL from cdnUrl, adding a trailing slash when absent, and partnerId, without
     * using any thumbnailUrl on the entry. With w=320, h=180, type=1 it ends in
     * /thumbnail/entry_id/ followed by the id and /width/320/height/180/type/1.
     */
    public Uri generateThumbnailURL(Context context, int w, int h, int type) {
        PvpConfig config = PvpHelper_.getInstance_(context).getConfig();
        String cdnUrl = (String) config.kaltura.get("cdnUrl");
        if (!cdnUrl.endsWith("/")) {
            cdnUrl = cdnUrl + "/";
        }
        String partnerId = (String) config.kaltura.get("partnerId");
        String thumbUrl = cdnUrl + "p/" + partnerId + "/thumbnail/entry_id/" + this.id + "/width/" + Integer.toString(w) + "/height/" + Integer.toString(h) + "/type/" + Integer.toString(type);
        return Uri.parse(thumbUrl);
    }

    /**
     * Malformed text is printed and yields null.
     */
    public static PvpLiveEntry parseFromString(final String jsonString) {
        PvpLiveEntry tmp;
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            tmp = parseOneFromJsonNode(mapper.readTree(jsonString));
        } catch (Exception e) {
            tmp = null;
            e.printStackTrace();
        }
        return tmp;
    }

    @Override
    public String toString() {
        String tmp;
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            tmp = mapper.valueToTree(this).toString();
        } catch (Exception e) {
            tmp = "";
            e.printStackTrace();
        }
        return tmp;
    }
}
