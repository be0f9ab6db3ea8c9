package com.evdevia.pvpclient.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.evdevia.pvpclient.objects.PvpCategory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The session user's watch history.
 */
public class PvpUserHistoryModel extends PvpBaseModel {

    public interface PvpUserHistoryTreeCallback {
        void userHistoryTreeSuccess(ArrayList<PvpCategory> categoryTree);

        void userHistoryTreeFail();
    }

    /**
     * One "History" category holding the watched entries (info.watchTime).
     */
    public void getUserHistoryTree(String expand, PvpUserHistoryTreeCallback callback) {
        try {
            JsonNode json = restService.getUserHistoryTree("user/0/history", "true", expand, sharedPreferences.pvpInstanceId().get());
            ArrayList<PvpCategory> tree = PvpCategory.parseListFromJsonNode(json.get("data"));
            // A missing list counts as failure; an empty list is passed on as success.
            if (tree == null) {
                throw new IllegalStateException("no history in answer");
            }
            if (callback != null) {
                callback.userHistoryTreeSuccess(tree);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.userHistoryTreeFail();
            }
        }
    }

    /**
     * Records a playback position, body {"entry","time","state","expand"}. Failures are ignored;
     * the next post (every 10 s) replaces this one.
     */
    public void postUserHistory(HashMap<String, Object> params) {
        try {
            // Errors are dropped, so the caller gets no result for a history post.
            restService.post("user/0/history", sharedPreferences.pvpInstanceId().get(), params);
        } catch (Exception ignored) {
        }
    }
}
