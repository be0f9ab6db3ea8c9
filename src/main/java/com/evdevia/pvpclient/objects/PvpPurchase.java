/*
 * Holds one purchase record mapped from JSON with Jackson, with unmatched keys kept in a side map
 * and written back when serialized. Lists come from getListFromString, which unwraps the "data"
 * member of a response string, or directly from an array node; single records come from
 * parseOneFromJsonNode. Every parse path returns null on failure.
 */
package com.evdevia.pvpclient.objects;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PvpPurchase {

    public String objectId;
    /**
     * These numeric codes default to 0 when their keys are absent, so 0 cannot be told apart from
     * a missing value.
     */
    public int status;
    public int type;
    public int service;
    public long time;
    public String price;
    public long purchaseTime;
    /**
     * Untyped values: nested objects arrive as maps, arrays as lists and numbers as boxed Java
     * numbers.
     */
    public HashMap<String, Object> info;

    private Map<String, Object> unknownProperties = new HashMap<>();

    @JsonAnyGetter
    public Map<String, Object> getUnknownProperties() {
        return unknownProperties;
    }

    @JsonAnySetter
    public void set(String name, Object value) {
        unknownProperties.put(name, value);
    }

    public boolean hasUnknownProperties()
    {
        return !unknownProperties.isEmpty();
    }

    public static PvpPurchase parseOneFromJsonNode(JsonNode jnode)
    {
        PvpPurchase item = null;

        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        try {
            item = objectMapper.treeToValue(jnode, PvpPurchase.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Expects an array node; the mapper is rebuilt on each call.
     */
    public static List<PvpPurchase> parseListFromJsonNode(JsonNode jnode)
    {
        List<PvpPurchase> list = null;

        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        try {
            TypeReference<List<PvpPurchase>> typeRef = new TypeReference<List<PvpPurchase>>() {};
            list = objectMapper.readValue(jnode.traverse(), typeRef);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static List<PvpPurchase> getListFromString(String dataStr)
    {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            JsonNode node = objectMapper.readTree(dataStr);
            // A missing "data" key leaves node null; parseListFromJsonNode then fails inside its
            // own try, prints the trace and returns null.
            node = node.get("data");

            return parseListFromJsonNode(node);
        } catch (Exception ignored) {
        }

        return null;
    }
}
