/*
 * Plain data holder for one cue point, filled by Jackson; its only behaviour is turning a JSON
 * array node into a list of cue points.
 */
package com.evdevia.pvpclient.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PvpCuePoint implements Serializable {

    public String text;
    public int endTime;
    public int duration;
    public int depth;
    public int childrenCount;
    public String parentId;
    public int directChildrenCount;

    /**
     * Expects an array node; a null node, a non-array node or any binding error is printed and
     * yields null rather than an empty list.
     */
    public static List<PvpCuePoint> parseListFromJsonNode(JsonNode json) {
        List<PvpCuePoint> tmp;
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Enum values the class does not know become null instead of failing the whole list.
        mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        try {
            TypeReference<List<PvpCuePoint>> typeRef = new TypeReference<List<PvpCuePoint>>() {
            };
            tmp = mapper.readValue(json.traverse(), typeRef);
        } catch (Exception e) {
            tmp = null;
            e.printStackTrace();
        }
        return tmp;
    }

}
