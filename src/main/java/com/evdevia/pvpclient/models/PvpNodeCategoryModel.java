/*
 * Fetches node categories from the REST service and reports them through a
 * PvpNodeCategoryModelCallback. The inherited useCdnApi flag chooses between the CDN endpoint and
 * the direct endpoint. Each request sends the instance id stored in shared preferences and parses
 * the response's data field as a list of PvpNodeCategory. A RestClientException becomes a fail
 * call instead of a success call. Both methods block the calling thread until the request
 * finishes.
 */
package com.evdevia.pvpclient.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.evdevia.pvpclient.objects.PvpNodeCategory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.web.client.RestClientException;

public class PvpNodeCategoryModel extends PvpBaseModel {

    /**
     * Requests node-category/ plus id. Even a single category is delivered through the list form
     * of the success callback.
     */
    public void getNodeCategory(String id, PvpNodeCategoryModelCallback callback) {
        try {
            JsonNode json;
            if (useCdnApi) {
                json = restService.getFromCdn("node-category/" + id, sharedPreferences.pvpInstanceId().get(), "");
            } else {
                json = restService.get("node-category/" + id, sharedPreferences.pvpInstanceId().get());
            }
            List<PvpNodeCategory> pvpNodeCategoryList = PvpNodeCategory.parseListFromJsonNode(json.get("data"));
            // A null callback is allowed: the request still runs and its result is dropped.
            if (callback != null) {
                callback.nodeCategoryRequestSuccess(pvpNodeCategoryList);
            }
        } catch (RestClientException e) {
            if (callback != null) {
                callback.nodeCategoryRequestFail();
            }
        }
    }

    /**
     * Sends the filter JSON built from where, plus the paging value built from page.
     */
    public void getNodeCategories(int page, String where, PvpNodeCategoryModelCallback callback) {
        try {
            JsonNode json;
            if (useCdnApi) {
                json = restService.getFromCdn("node-category", filter(where), pager(page), sharedPreferences.pvpInstanceId().get());
            } else {
                json = restService.get("node-category", filter(where), pager(page), sharedPreferences.pvpInstanceId().get());
            }
            List<PvpNodeCategory> pvpNodeCategoryList = PvpNodeCategory.parseListFromJsonNode(json.get("data"));
            if (callback != null) {
                callback.nodeCategoryRequestSuccess(pvpNodeCategoryList);
            }
        } catch (RestClientException e) {
            if (callback != null) {
                callback.nodeCategoryRequestFail();
            }
        }
    }

    /**
     * A null where yields {"orderBy":"-createdAt"}, while a non-null where yields {} because only
     * the null case adds a key. An empty string is returned if the JSONException path is hit.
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
