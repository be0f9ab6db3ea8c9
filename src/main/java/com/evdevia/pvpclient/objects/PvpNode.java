/*
 * Maps a content node from JSON into public fields with Jackson, either one object or a whole
 * array at a time. Keys with no matching field are kept rather than dropped: the any-setter stores
 * them in a map and the any-getter writes them back out flat, so parsing and then serializing
 * keeps them. Both static parsers build a fresh lenient mapper on each call, and on failure they
 * print the stack trace and return null.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PvpNode {

    public int nid;
    public int uid;
    public String type;
    public String title;
    public PvpNode linkedNode;
    public String url;
    public String viewType;
    public String imageUrl;
    public String categoryName;
    public String categoryType;
    /**
     * Stays false when the key is absent, since Jackson only assigns fields present in the input;
     * the int fields likewise default to 0.
     */
    public boolean firstNodeCategory = false;
    public String primaryTitle;
    public String secondaryTitle;
    public String author;
    public String created;
    public HashMap<String, String> info;
    public String text;
    public String link;
    public String link_title;
    public String authorTitle;
    public String authorPageUrl;
    public String authorImageUrl;
    public String authorDescription;
    public String eventDate;
    public String videoId;
    public ArrayList<HashMap<String, String>> tags;
    public String eventDateText;
    public String eventLink;
    public String eventLocation;
    public String imageBy;
    public String registrationText;
    public String nodeTag;
    public String nodeTagCategory;
    public String promotionText;
    public String promotionTextType;
    /**
     * JSON object keys are converted to integers, e.g. {"3":"x"} gives key 3; a non-numeric key
     * fails the whole parse.
     */
    public HashMap<Integer, String> marqueeNodes;
    public String overrideAppLogo;
    public PvpEntry entry;

    /**
     * Filled only during deserialization through set; the any-setter takes precedence over
     * ignoreUnknown, so every key without a field lands here.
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

    /**
     * True when the input had at least one key with no field, e.g. {"nid":5,"foo":1} leaves foo in
     * the map.
     */
    public boolean hasUnknownProperties()
    {
        return !unknownProperties.isEmpty();
    }

    public static PvpNode parseOneFromJsonNode(JsonNode jnode)
    {
        PvpNode item = null;

        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        try {
            item = objectMapper.treeToValue(jnode, PvpNode.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Expects an array node; a null node throws inside the try, so it also yields null rather than
     * an empty list.
     */
    public static List<PvpNode> parseListFromJsonNode(JsonNode jnode)
    {
        List<PvpNode> list = null;

        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        try {
            TypeReference<List<PvpNode>> typeRef = new TypeReference<List<PvpNode>>() {};
            list = objectMapper.readValue(jnode.traverse(), typeRef);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }
}
