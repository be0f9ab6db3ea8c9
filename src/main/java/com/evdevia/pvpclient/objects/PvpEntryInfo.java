/*
 * Extra per-entry fields kept beside the Kaltura data, such as prices, store product names, Hebrew
 * texts and flags. Any JSON key without a field is stored as a string in a map that PvpEntry reads
 * by key.
 */
package com.evdevia.pvpclient.objects;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PvpEntryInfo implements Serializable {

    public long watchTime;
    public int watchState;
    public String price = "";
    public String appleEventProduct = "";
    public String googleEventProduct = "";
    public int isPrivate = 0;
    public int hasEnded = 0;
    public String packageEntryId = null;
    public String youtube = null;
    public String he_name = "";
    public String he_description = "";
    public String hlsUrl = null;

    /**
     * Filled by set for each undeclared key and written back flat when serialized.
     */
    private Map<String, String> unknownProperties = new HashMap<>();

    @JsonAnyGetter
    public Map<String, String> getUnknownProperties() {
        return unknownProperties;
    }

    @JsonAnySetter
    public void set(String name, String value) {
        unknownProperties.put(name, value);
    }

    public boolean hasUnknownProperties() {
        return !unknownProperties.isEmpty();
    }

    /**
     * The JSON key package is a reserved word in Java, so the field has a different name.
     */
    @JsonProperty("package")
    public String packageId = "";

    public PvpYoutubeId getYoutubeId() {
        return PvpYoutubeId.parseFromString(this.youtube);
    }
}
