/*
 * Binds a JSON object to an id and a textual result; a parse failure yields null rather than an
 * exception.
 */
package com.evdevia.pvpclient.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * A yes/no answer about one object, e.g. {"id":"<entryId>","result":"true"} from livepublish.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PvpResult {

    public String id;
    /**
     * result stays a String, so callers compare its text, for example against "true", rather than
     * reading a boolean.
     */
    public String result;

    /**
     * Null when the node is null or mapping fails.
     */
    public static PvpResult parseOneFromJsonNode(JsonNode jnode) {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            // treeToValue binds the already parsed tree; unknown fields are skipped by the mapper
            // setting as well as by the annotation.
            return jnode == null ? null : objectMapper.treeToValue(jnode, PvpResult.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
