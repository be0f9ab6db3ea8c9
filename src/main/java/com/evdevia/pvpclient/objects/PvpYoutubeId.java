/*
 * Holds a video id, url and duration as strings, parsed from and printed back to JSON text with
 * Jackson; toString output can be fed to parseFromString.
 */
package com.evdevia.pvpclient.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PvpYoutubeId implements Serializable
{
    public String id;
    public String url;
    public String duration;

    /**
     * With empty-string defaults, absent keys parse to "" and are still written, since NON_NULL
     * drops only nulls; e.g. a default object prints {"id":"","url":"","duration":""}.
     */
    public PvpYoutubeId()
    {
        id = "";
        url = "";
        duration = "";
    }

    /**
     * Failures print a stack trace and return null.
     */
    public static PvpYoutubeId parseOneFromJsonNode(JsonNode jnode)
    {
        PvpYoutubeId item = null;

        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        try {
            item = objectMapper.treeToValue(jnode, PvpYoutubeId.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * A null string returns null quietly; malformed text prints a stack trace and returns null.
     */
    public static PvpYoutubeId parseFromString(String dataString)
    {
        if (dataString == null)
            return null;

        PvpYoutubeId item = null;

        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        try {
            JsonNode node = objectMapper.readTree(dataString);
            item = parseOneFromJsonNode(node);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Returns the JSON text of the fields, or "" if the tree conversion fails.
     */
    public String toString()
    {
        String str = "";
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        try {
            JsonNode node = objectMapper.valueToTree(this);
            str = node.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }
}
