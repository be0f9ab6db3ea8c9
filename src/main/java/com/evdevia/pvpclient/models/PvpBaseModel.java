package com.evdevia.pvpclient.models;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.evdevia.pvpclient.services.PvpRestService;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpStatusCodeException;

/**
 * Common state of the REST models. The generated subclass assigns the fields and then calls
 * init(), so init() sees them all set. Models are singletons, so what init() reads is fixed at
 * first use.
 */
public class PvpBaseModel {

    /** Purchase object types of GET user/0/purchase/{objectId}?type=. */
    static final String TYPE_ENTRY = "1";
    static final String TYPE_PACKAGE = "2";
    static final String TYPE_CATEGORY = "3";

    SharedPreferences_ sharedPreferences;
    PvpHelper pvpHelper;
    Context context;
    PvpRestService restService;

    /**
     * Mirrors config mobile.useCdnApi. The CDN calls share the server root, so it only selects the
     * request template.
     */
    boolean useCdnApi;

    /**
     * Points the client at the server the pvpServerBaseUrl preference names (no trailing slash).
     */
    void init() {
        // Runs once per singleton, so this instance keeps the root URL and CDN flag read at first
        // use.
        restService.setRootUrl(sharedPreferences.pvpServerBaseUrl().get());
        useCdnApi = pvpHelper.isUseCdnApi();
    }

    /**
     * Paging JSON for list requests; pages count from 1, e.g. page 2 gives
     * {"pageSize":30,"pageIndex":2}.
     */
    String pager(int page) {
        return "{\"pageSize\":" + PvpHelper.PAGE_SIZE + ",\"pageIndex\":" + page + "}";
    }

    /**
     * Whether the server holds an active purchase (status 1) of objectId for the session user.
     *
     * @return false when the server answers 404 or no active purchase
     * @throws RuntimeException on any other failure (network, 401 ...)
     */
    boolean hasActivePurchase(String objectId, String type) {
        JsonNode json;
        try {
            json = restService.getUserPurchase("user/0/purchase/" + objectId, type, sharedPreferences.pvpInstanceId().get());
        } catch (HttpStatusCodeException e) {
            // A 404 means there is no purchase record, so the answer is false. Other HTTP errors
            // are rethrown to the caller.
            if (e.getStatusCode() == HttpStatus.NOT_FOUND) {
                return false;
            }
            throw e;
        }
        // A missing data or status reads as 0 through path(), so the answer is false instead of an
        // exception.
        return json != null && json.path("data").path("status").asInt() == 1;
    }

    /**
     * True only when the server answers data.paid == true: the session user holds an active
     * subscription package.
     */
    boolean subscriptionPaid() {
        JsonNode json = restService.get("user/0/subscription", sharedPreferences.pvpInstanceId().get());
        // get("data") returns null when the reply has no data, and the path() call then throws. A
        // missing paid reads as false.
        return json.get("data").path("paid").asBoolean(false);
    }
}
