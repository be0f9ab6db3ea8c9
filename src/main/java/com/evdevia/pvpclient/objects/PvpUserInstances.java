/*
 * Binds a JSON array of instances to a list of objects holding an id and a name, returning null
 * instead of throwing.
 */
package com.evdevia.pvpclient.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

/**
 * An instance (account) a user may switch to: {"_id":{"$id":"..."},"name":"..."}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PvpUserInstances {

    /**
     * The nested {"$id":...} object is mapped by PvpMongoId.
     */
    public PvpMongoId _id;
    public String name;

    /**
     * Null when the node is null or mapping fails.
     */
    public static ArrayList<PvpUserInstances> parseListFromJsonNode(JsonNode jnode) {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            // The TypeReference keeps the element type that erasure would lose, so each element
            // becomes a PvpUserInstances and not a map. An empty array gives an empty list, and a
            // node that is not an array fails and gives null.
            return jnode == null ? null : objectMapper.readValue(jnode.traverse(), new TypeReference<ArrayList<PvpUserInstances>>() {});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
