/*
 * Maps a news feed object onto PvpNodeFeed, whose items list holds the feed's sections, returning
 * null instead of throwing.
 */
package com.evdevia.pvpclient.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

/**
 * A news feed page, {"items":[PvpNodeCategory...]}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PvpNodeFeed {

    public List<PvpNodeCategory> items;

    /**
     * Null when the node is null or mapping fails.
     */
    public static PvpNodeFeed parseOneFromJsonNode(JsonNode jnode) {
        // A fresh mapper per call shares no state between parses.
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // An unrecognised enum constant anywhere in the nested sections becomes null instead of
        // failing the whole feed.
        objectMapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        try {
            // A null node and a failed mapping both give null, so callers cannot tell them apart
            // and must check for null.
            return jnode == null ? null : objectMapper.treeToValue(jnode, PvpNodeFeed.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
