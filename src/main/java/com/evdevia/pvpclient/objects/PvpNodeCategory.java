package com.evdevia.pvpclient.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

/**
 * A section of the news feed: its view type (search, marquee, main_article, ...), title, link and
 * nodes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PvpNodeCategory {

    public String type;
    public String title;
    public String link;
    public String link_title;
    public String nodeCategoryName;
    public List<PvpNode> content;

    /**
     * Reads a list, or the "items" list of a feed object; null when mapping fails.
     */
    public static List<PvpNodeCategory> parseListFromJsonNode(JsonNode jnode) {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Unknown enum values become null, so a new value from the server does not fail the whole
        // list.
        objectMapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        try {
            // A feed object's items list is used when present; otherwise the node itself must be
            // the array. A null node throws in traverse and gives null.
            JsonNode list = jnode != null && jnode.has("items") ? jnode.get("items") : jnode;
            return objectMapper.readValue(list.traverse(), new TypeReference<List<PvpNodeCategory>>() {});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
