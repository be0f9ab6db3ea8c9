/*
 * Fetches, searches, creates and checks live entries, delivering results through
 * PvpLiveEntryModelCallback. List and single-entry fetches choose the CDN or the direct API by the
 * inherited useCdnApi flag, while creation and live checks always use the direct API. List filters
 * restrict results to media type 201 and to entries whose start and end window contains the
 * current server-adjusted time. They then order by -createdAt or match free text. Only
 * RestClientException is caught in these methods; other exceptions propagate to the caller.
 */
package com.evdevia.pvpclient.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.evdevia.pvpclient.objects.PvpLiveEntry;
import com.evdevia.pvpclient.objects.PvpResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.web.client.RestClientException;

public class PvpLiveEntryModel extends PvpBaseModel {

    /**
     * Uses filter() with no search text, so results are ordered by -createdAt and limited to the
     * current time window.
     */
    public void getLiveEntriesByCategory(String categoryId, int page, PvpLiveEntryModelCallback callback) {
        try {

            JsonNode json = null;

            if (useCdnApi) {
                json = restService.getFromCdn("category/" + categoryId + "/entries", filter(), pager(page), sharedPreferences.pvpInstanceId().get());

            } else {
                json = restService.get("category/" + categoryId + "/entries", filter(), pager(page), sharedPreferences.pvpInstanceId().get());

            }
            List<PvpLiveEntry> entries = PvpLiveEntry.parseListFromJsonNode(json.get("data"));
            if (callback != null) {
                callback.liveEntryRequestSuccess(entries);
            }

        } catch (RestClientException e) {
            if (callback != null) {
                callback.liveEntryRequestFail();
            }

        }
    }

    public void getLiveEntries(int page, PvpLiveEntryModelCallback callback) {

        getLiveEntries(page, null, callback);

    }

    /**
     * A null search text behaves like the two-argument overload. An empty string still takes the
     * search branch, giving freeText ** and no orderBy.
     */
    public void getLiveEntries(int page, String searchText, PvpLiveEntryModelCallback callback) {

        try {

            JsonNode json = null;

            if (useCdnApi) {
                // Live search uses filter(searchText), which filters by the text instead of the
                // default ordering.
                json = restService.getFromCdn("live", filter(searchText), pager(page), sharedPreferences.pvpInstanceId().get());

            } else {
                json = restService.get("live", filter(searchText), pager(page), sharedPreferences.pvpInstanceId().get());

            }
            List<PvpLiveEntry> entries = PvpLiveEntry.parseListFromJsonNode(json.get("data"));
            if (callback != null) {
                callback.liveEntryRequestSuccess(entries);
            }

        } catch (RestClientException e) {
            if (callback != null) {
                callback.liveEntryRequestFail();
            }

        }
    }

    /**
     * Reports through the single-entry liveEntryRequestSuccess overload; the CDN call passes an
     * extra empty string after the instance id.
     */
    public void getLiveEntry(String entryId, PvpLiveEntryModelCallback callback) {

        try {
            JsonNode json = null;
            if (useCdnApi) {
                json = restService.getFromCdn("entry/" + entryId, sharedPreferences.pvpInstanceId().get(), "");
            } else {
                json = restService.get("entry/" + entryId, sharedPreferences.pvpInstanceId().get());

            }
            PvpLiveEntry entry = PvpLiveEntry.parseOneFromJsonNode(json.get("data"));
            if (callback != null) {
                callback.liveEntryRequestSuccess(entry);
            }

        } catch (RestClientException e) {
            if (callback != null) {
                callback.liveEntryRequestFail();
            }

        }
    }

    public void createLiveEntry(PvpLiveEntry liveEntry, PvpLiveEntryModelCallback callback) {
        try {

            JsonNode json = restService.post("live", liveEntry);
            PvpLiveEntry newEntry =  PvpLiveEntry.parseOneFromJsonNode(json.get("data"));
            if (callback != null) {
                callback.liveEntryCreateRequestSuccess(newEntry);
            }
        } catch (RestClientException e) {
            if (callback != null) {
                callback.liveEntryRequestFail();
            }
        }
    }

    /**
     * Queries livepublish for one entry and, when data is present, wraps the parsed result in a
     * one-element list for liveEntryIsLiveRequestSuccess. Missing data triggers no callback, and a
     * RestClientException is only printed, so liveEntryRequestFail is never called from here.
     */
    public void checkIfLive(String entryId, PvpLiveEntryModelCallback callback) {
        try {
            JsonNode json = restService.get("livepublish/" + entryId, sharedPreferences.pvpInstanceId().get());
            ObjectNode object = (ObjectNode) json.get("data");

            if (object != null) {
                PvpResult pvpResult = PvpResult.parseOneFromJsonNode(object);

                List<PvpResult> results = new ArrayList<>();
                results.add(pvpResult);
                if (callback != null) callback.liveEntryIsLiveRequestSuccess(results);

            }

        } catch (RestClientException e) {
            e.printStackTrace();
        }
    }

    /**
     * Default live filter with no search text.
     */
    String filter() {
        return filter(null);
    }

    /**
     * With time 4,997 and search text news, the filter holds mediaTypeIn 201, a start date at most
     * 4,997 or null, an end date at least 4,997 or null, and freeText *news* with no orderBy. A
     * JSONException leaves an empty string.
     */
    String filter(String searchText) {
        String filter = "";
        JSONObject jsonObject = new JSONObject();
        // Whole seconds minus the server offset, so 5,000,500 ms with offset 3 gives 4,997; this
        // one value bounds both ends of the window.
        long time = (System.currentTimeMillis() /1000L) - pvpHelper.getServerTimeOffset();
        try {
            jsonObject.put("mediaTypeIn", 201);
            jsonObject.put("startDateLessThanOrEqualOrNull", time); //<=
            jsonObject.put("endDateGreaterThanOrEqualOrNull", time); //>=

            // Ordering by "-createdAt" applies only when there is no search text; a search text
            // filters by free text instead.
            if (searchText ==null) {
                jsonObject.put("orderBy", "-createdAt");
            } else {
                jsonObject.put("freeText", "*" + searchText + "*");
            }
            filter = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return filter;
    }



}
