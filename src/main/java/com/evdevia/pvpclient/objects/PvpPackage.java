/*
 * Models a purchasable package parsed from JSON with Jackson, keeping unmatched keys in a side map
 * that is written back out on serialization. getListFromString reads a response string, takes its
 * "data" member and hands it to parseListFromJsonNode; any failure along that path returns null.
 * The two product-id getters read store-specific ids out of the free-form info map.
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
public class PvpPackage
{
    /**
     * Nested object whose "$id" string holds the id, read through PvpMongoId.getMongoId.
     */
    public PvpMongoId _id;
    public String name;
    public String thumbnailUrl;
    public String description;
    public String price;
    public HashMap<String, String> info;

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

    /**
     * Failures print a stack trace and return null, never an empty list.
     */
    public static List<PvpPackage> parseListFromJsonNode(JsonNode jnode)
    {
        List<PvpPackage> list = null;

        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        try {
            TypeReference<List<PvpPackage>> typeRef = new TypeReference<List<PvpPackage>>() {};
            list = objectMapper.readValue(jnode.traverse(), typeRef);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * A null, malformed or data-less string gives null: a missing "data" key makes node null,
     * which parseListFromJsonNode catches and prints. Example:
     * {"data":[{"name":"A","price":"1.99"}]} gives a one-element list.
     */
    public static List<PvpPackage> getListFromString(String dataStr)
    {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            JsonNode node = objectMapper.readTree(dataStr);
            node = node.get("data");

            return parseListFromJsonNode(node);
        } catch (Exception ignored) {
        }

        return null;
    }

    public static PvpPackage parseOneFromJsonNode(JsonNode jnode)
    {
        PvpPackage item = null;

        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        try {
            item = objectMapper.treeToValue(jnode, PvpPackage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Returns "" only when info is null, because the NullPointerException is swallowed; a present
     * map without the key returns null instead.
     */
    public String getAndroidProductId()
    {
        String id = "";
        try
        {
            id = info.get("androidProductId");
        }
        catch (Exception ignored) {}

        return id;
    }

    /**
     * Same rules as getAndroidProductId, reading the "amazonProductId" key.
     */
    public String getAmazonProductId()
    {
        String id = "";
        try
        {
            id = info.get("amazonProductId");
        }
        catch (Exception ignored) {}

        return id;
    }
}
