/*
 * Fetches one node feed and reports it through a PvpNodeFeedModelCallback. It uses the CDN
 * endpoint when useCdnApi is set and the direct endpoint otherwise, sending the stored instance id
 * with each request. The call blocks until the response arrives.
 */
package com.evdevia.pvpclient.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.evdevia.pvpclient.objects.PvpNodeFeed;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.web.client.RestClientException;

public class PvpNodeFeedModel extends PvpBaseModel {

    public void getNodeFeed(String id, PvpNodeFeedModelCallback callback) {
        try {
            JsonNode json;
            String path;
            // A null id requests the node-category collection path, and any other id requests
            // node-category/ plus id. In both cases the data field is parsed as a single
            // PvpNodeFeed.
            if (id != null) {
                path = "node-category/" + id;
            } else {
                path = "node-category";
            }

            if (useCdnApi) {
                json = restService.getFromCdn(path, sharedPreferences.pvpInstanceId().get(), "");
            } else {
                json = restService.get(path, sharedPreferences.pvpInstanceId().get());
            }
            PvpNodeFeed pvpNodeFeed = PvpNodeFeed.parseOneFromJsonNode(json.get("data"));
            // A null callback is allowed; the result is then dropped.
            if (callback != null) {
                callback.nodeFeedRequestSuccess(pvpNodeFeed);
            }
        } catch (RestClientException e) {
            if (callback != null) {
                callback.nodeFeedRequestFail();
            }
        }
    }

    /**
     * A null where yields {"orderBy":"-createdAt"}, and any other where yields {}. An empty string
     * is returned on the JSONException path.
     */
    String filter(String where) {
        JSONObject json = new JSONObject();

        long now = System.currentTimeMillis()/1000;
        long serverTimeOffset = pvpHelper.getServerTimeOffset();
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
