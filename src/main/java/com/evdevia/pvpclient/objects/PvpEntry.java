/*
 * Extends the Kaltura media entry with app data: an info block of extra fields, cue points,
 * playback status and a catch-all map for any JSON property without a field. Static parsers bind
 * JSON text, trees or arrays to entries and return null on failure. toString writes the entry,
 * catch-all map included, back to JSON. Instance helpers pick localized texts from info, read its
 * extra keys, and build thumbnail and download URLs from the kaltura section of the config held by
 * PvpHelper_.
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
import com.kaltura.client.types.KalturaMediaEntry;
import com.evdevia.pvpclient.models.PvpHelper_;
import com.evdevia.pvpclient.utils.PvpLocalizationHelper_;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PvpEntry extends KalturaMediaEntry implements Serializable {

    public String description;
    public PvpEntryInfo info;
    public String redirectEntryId;

    public int status = 0;
    public List<PvpCuePoint> cuePointList;
    public String lastPlayedAt;

    /**
     * Filled through set for each property without a field, and written back flat beside the
     * declared fields by getUnknownProperties.
     */
    private Map<String, Object> unknownProperties = new HashMap<>();

    public PvpEntry() {
    }

    public PvpEntry(String id) {
        this.id = id;
    }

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
     * Returns info's colorPallet extra key, or null when info or the key is absent.
     */
    public String getColor() {
        if (this.info != null && this.info.getUnknownProperties().get("colorPallet") != null) {
            return this.info.getUnknownProperties().get("colorPallet");
        } else {
            return null;
        }
    }

    /**
     * Only a Hebrew UI reads info.he_name. Other languages, a null language or a null info (the
     * exception is caught) fall back to name, and so does an empty Hebrew name.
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
     * Same rule as getName, using info.he_description and the description field.
     */
    public String getDescription(Context context) {
        String tmp;

        String currentLang = PvpLocalizationHelper_.getInstance_(context).getLanguage();
        try {
            tmp = currentLang.equalsIgnoreCase("he") ? this.info.he_description : "";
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
     * Looks up the current language plus _tags, for example en_tags, among info's extra keys; a
     * null info is caught and the Kaltura tags field is used instead.
     */
    public String getTags(Context context) {
        String tmp;

        String currentLang = PvpLocalizationHelper_.getInstance_(context).getLanguage();
        try {
            tmp = this.info.getUnknownProperties().get(currentLang + "_tags");
        } catch (Exception e) {
            tmp = this.tags;
        }

        if (tmp != null && tmp.length() != 0) {
            return tmp;
        } else {
            return this.name;
        }
    }

    /**
     * Expects an array node; a null or non-array node, or any binding failure, prints the stack
     * trace and returns null.
     */
    public static List<PvpEntry> parseListFromJsonNode(JsonNode j) {
        List<PvpEntry> tmp;
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Unrecognized enum strings become null instead of failing the whole list.
        mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        try {
            TypeReference<List<PvpEntry>> typeRef = new TypeReference<List<PvpEntry>>() {
            };
            tmp = mapper.readValue(j.traverse(), typeRef);
        } catch (Exception e) {
            tmp = null;
            e.printStackTrace();
        }
        return tmp;
    }

    public static PvpEntry parseOneFromJsonNode(JsonNode j) {
        PvpEntry tmp;
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        try {
            tmp = mapper.treeToValue(j, PvpEntry.class);
        } catch (Exception e) {
            tmp = null;
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * Copies a live entry through a JSON tree. Properties that PvpEntry lacks land in its
     * catch-all map, and the result is null if binding fails.
     */
    public static PvpEntry initFromLiveEntry(PvpLiveEntry liveEntry) {
        ObjectMapper objectMapper = new ObjectMapper();
        JsonNode jsonNode = objectMapper.valueToTree(liveEntry);

        return PvpEntry.parseOneFromJsonNode(jsonNode);
    }

    /**
     * Builds serviceUrl +
     * p/partnerId/sp/0/playManifest/entryId/id/format/url/flavorParamId/N/userKs/KS/video.mp4. No
     * slash is added after serviceUrl here, so it must end with one, and both config values must
     * be JSON strings for the casts to succeed.
     */
    public Uri generateVideoDownloadURL(Context context, int flavorAssetId){
        String flavorAssetIdString = Integer.toString(flavorAssetId);
        PvpConfig config = PvpHelper_.getInstance_(context).getConfig();
        return Uri.parse(
                        (String) config.kaltura.get("serviceUrl") + "p/" +
                        (String) config.kaltura.get("partnerId") +  "/sp/0/playManifest/" +
                        "entryId/" + this.id + "/format/url/flavorParamId/" + flavorAssetIdString + "/" +
                        "userKs/" + config.userKs + "/video.mp4"
        );
    }

    /**
     * Appends the size to the entry's own thumbnailUrl when that is non-empty. Otherwise it builds
     * a URL from cdnUrl, given a trailing slash, and partnerId. For w=320, h=180, type=1 both
     * forms end in /width/320/height/180/type/1.
     */
    public Uri generateThumbnailURL(Context context, int w, int h, int type) {
        PvpConfig config = PvpHelper_.getInstance_(context).getConfig();
        String cdnUrl = (String) config.kaltura.get("cdnUrl");
        if (!cdnUrl.endsWith("/")){
            cdnUrl = cdnUrl + "/";
        }
        String partnerId = (String) config.kaltura.get("partnerId");
        String thumbUrl = this.thumbnailUrl;
        if (thumbUrl != null && thumbUrl.length() != 0){
            thumbUrl += "/width/" + Integer.toString(w) + "/height/" + Integer.toString(h) + "/type/" + Integer.toString(type);
        } else {
            thumbUrl = cdnUrl + "p/" + partnerId + "/thumbnail/entry_id/" + this.id + "/width/" + Integer.toString(w) + "/height/" + Integer.toString(h) + "/type/" + Integer.toString(type);
        }
        return Uri.parse(thumbUrl);
    }

    /**
     * Treats duration as seconds and shows hours only when there is at least one: 3725 gives
     * 01:02:05 and 125 gives 02:05. Each unit subtracts what the next larger unit already covers,
     * which keeps minutes and seconds within 0 to 59.
     */
    public String formattedTime() {
        String time = "";
        if (TimeUnit.SECONDS.toHours(this.duration) > 0) {
            time = String.format(Locale.ENGLISH,
                    "%02d:%02d:%02d",
                    TimeUnit.SECONDS.toHours(this.duration),
                    TimeUnit.SECONDS.toMinutes(this.duration) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(this.duration)),
                    TimeUnit.SECONDS.toSeconds(this.duration) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(this.duration))
            );
        } else {
            time = String.format(Locale.ENGLISH,
                    "%02d:%02d",
                    TimeUnit.SECONDS.toMinutes(this.duration) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(this.duration)),
                    TimeUnit.SECONDS.toSeconds(this.duration) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(this.duration))
            );
        }
        return time;
    }

    /**
     * Categories is a comma-separated list of paths joined by >, and any path with a segment named
     * exactly Ad or Ads marks an ad. Root>Ads and Root>Ad>Promo match, while Root>Adventure and a
     * bare Ads do not. A null categories string is caught and gives false.
     */
    public boolean isAd() {
        Pattern p = Pattern.compile(">Ad[s]?(>|$)");
        String[] subd;
        try {
            subd = this.categories.split(",");
        } catch (Exception e) {
            subd = new String[]{};
        }
        for (String t : subd) {
            if (p.matcher(t).find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns info's broadcaster extra key, or an empty string when info or the key is absent;
     * getBroadcastTime does the same for broadcastTime.
     */
    public String getBroadcaster() {
        if (this.info != null && this.info.getUnknownProperties().get("broadcaster") != null) {
            return this.info.getUnknownProperties().get("broadcaster");
        } else {
            return "";
        }
    }

    public String getBroadcastTime() {
        if (this.info != null && this.info.getUnknownProperties().get("broadcastTime") != null) {
            return this.info.getUnknownProperties().get("broadcastTime");
        } else {
            return "";
        }
    }

    /**
     * Returns the poster extra key only when it is present and non-empty, otherwise null.
     */
    public String posterUrlString(){
        if (this.info.getUnknownProperties() != null &&
                this.info.getUnknownProperties().containsKey("poster") &&
                this.info.getUnknownProperties().get("poster") != null &&
                !this.info.getUnknownProperties().get("poster").equals("")) {
            return this.info.getUnknownProperties().get("poster");
        }
        return null;
    }

    /**
     * Reads the text into a tree and delegates to parseOneFromJsonNode; malformed JSON is printed
     * and yields null.
     */
    public static PvpEntry parseFromString(final String jsonString) {
        PvpEntry tmp;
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

    /**
     * Writes compact JSON with null fields left out; a serialization failure returns an empty
     * string.
     */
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
