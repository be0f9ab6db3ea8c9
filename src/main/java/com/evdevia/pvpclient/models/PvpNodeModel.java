/*
 * Fetches nodes from the REST service, either as a paged list or as one node by id. It uses the
 * CDN endpoint when useCdnApi is set and the direct endpoint otherwise, and sends the stored
 * instance id with each request. The response's data field is parsed and passed to a
 * PvpNodeModelCallback, and a RestClientException becomes a fail call.
 */
package com.evdevia.pvpclient.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.evdevia.pvpclient.objects.PvpNode;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.web.client.RestClientException;

public class PvpNodeModel extends PvpBaseModel {

    /**
     * Sends where to the REST service as given, together with the paging value built from page.
     */
    public void getNodes(int page, String where, PvpNodeModelCallback callback) {
        try {
            JsonNode json;
            if (useCdnApi) {
                json = restService.getFromCdn("node", where, pager(page), sharedPreferences.pvpInstanceId().get());
            } else {
                json = restService.get("node", where, pager(page), sharedPreferences.pvpInstanceId().get());
            }
            List pvpNodeList = PvpNode.parseListFromJsonNode(json.get("data"));
            if (callback != null) {
                // Copies the parsed list into a new ArrayList because the callback takes
                // ArrayList<PvpNode>.
                callback.nodeRequestSuccess(new ArrayList<PvpNode>(pvpNodeList));
            }
        } catch (RestClientException e) {
            if (callback != null) {
                callback.nodeRequestFail();
            }
        }
    }

    /**
     * trimPath is sent as the text "true" or "false".
     */
    public void getNode(String id, boolean trimPath, PvpNodeModelCallback callback) {
        try {
            JsonNode json;
            if (useCdnApi) {

                // The CDN call URL-encodes id with the platform default charset before appending
                // it to the path.
                json = restService.getNodeFromCdn("node/" + URLEncoder.encode(id), String.valueOf(trimPath), sharedPreferences.pvpInstanceId().get(), "");
            } else {
                json = restService.getNode("node/" + id, String.valueOf(trimPath), sharedPreferences.pvpInstanceId().get());
            }
            PvpNode pvpNode = PvpNode.parseOneFromJsonNode(json.get("data"));
            if (callback != null) {
                callback.nodeRequestSuccess(pvpNode);
            }
        } catch (RestClientException e) {
            // Only REST client errors become a fail call; other exceptions reach the caller.
            if (callback != null) {
                callback.nodeRequestFail();
            }
        }
    }

    /**
     * A null where yields {"orderBy":"-createdAt"}, and any other where yields {}. An empty string
     * is returned on the JSONException path.
     */
    String filter(String where) {
        JSONObject json = new JSONObject();
        try {
            if (where == null) {
                json.put("orderBy", "-createdAt");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return json.toString();
    }
}
