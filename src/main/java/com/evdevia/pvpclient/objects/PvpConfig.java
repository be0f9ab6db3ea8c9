/*
 * Holds the client configuration as loosely typed sections. Each section is a map from key to
 * whatever JSON value the server sent, alongside a session string and an instance id.
 * parseFromString reads text into a tree and passes it to parseFromJsonNode, which binds the tree
 * to this class; both return null instead of throwing when anything fails. toString goes the other
 * way and writes the object back to compact JSON, so its output can be read again by
 * parseFromString. Other classes read values such as kaltura's serviceUrl, cdnUrl and partnerId by
 * key and cast them.
 */
package com.evdevia.pvpclient.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PvpConfig {

    /**
     * Added as the userKs segment of download URLs built by PvpEntry; the empty default keeps the
     * text null out of those URLs.
     */
    public String userKs = "";

    public String currentInstanceId = "";

    /**
     * Each section starts empty, so a key lookup on a section the JSON omits returns null instead
     * of throwing. Nested JSON objects arrive as maps and numbers as boxed numbers, which is why
     * callers cast the values they read.
     */
    public Map<String, Object> kaltura = new HashMap<>();
    public Map<String, Object> player = new HashMap<>();
    public Map<String, Object> live = new HashMap<>();
    public Map<String, Object> pushwoosh = new HashMap<>();
    public Map<String, Object> channels = new HashMap<>();
    public Map<String, Object> analytics = new HashMap<>();
    public Map<String, Object> purchases = new HashMap<>();
    public Map<String, Object> home = new HashMap<>();
    public Map<String, Object> application = new HashMap<>();
    public Map<String, Object> mobile = new HashMap<>();
    public Map<String, Object> branding = new HashMap<>();
    public Map<String, Object> email = new HashMap<>();
    public Map<String, Object> drm = new HashMap<>();
    public Map<String, Object> user = new HashMap<>();
    public Map<String, Object> social = new HashMap<>();

    public static PvpConfig parseFromString(final String jsonString) {
        PvpConfig tmp;
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            tmp = parseFromJsonNode(mapper.readTree(jsonString));
        } catch (Exception e) {
            tmp = null;
            e.printStackTrace();
        }
        return tmp;
    }

    public static PvpConfig parseFromJsonNode(JsonNode json) {
        PvpConfig tmp;
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        if (json == null) {
            return null;
        }
        try {
            tmp = mapper.treeToValue(json, PvpConfig.class);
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
