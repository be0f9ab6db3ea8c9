/*
 * Paging metadata for a list response: a total count plus tokens for the previous and next page,
 * parsed from a JSON node.
 */
package com.evdevia.pvpclient.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PvpMeta {

    public int total = 0;
    /**
     * Null when absent; NON_NULL leaves null tokens out of any JSON written from this object.
     */
    public String prevPageToken = null;
    public String nextPageToken = null;

    /**
     * The no-argument constructor lets Jackson create the object before it fills the fields.
     */
    public PvpMeta() {
    }

    public PvpMeta(int total) {
        this.total = total;
    }

    public PvpMeta(int total, String prevPageToken, String nextPageToken) {
        this(total);
        this.prevPageToken = prevPageToken;
        this.nextPageToken = nextPageToken;
    }

    public int getTotal() {
        return total;
    }

    public String getPrevPageToken() {
        return prevPageToken;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    /**
     * Binds one object node; unknown properties are ignored, and any binding failure is printed
     * and returns null.
     */
    public static PvpMeta parseOneFromJsonNode(JsonNode j) {
        PvpMeta tmp;
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        try {
            tmp = mapper.treeToValue(j, PvpMeta.class);
        } catch (Exception e) {
            tmp = null;
            e.printStackTrace();
        }
        return tmp;
    }

}
