package com.evdevia.pvpclient.services;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Contract of the main REST client; every call returns the parsed JSON body as a JsonNode.
 */
public abstract interface PvpRestService {
    public abstract String getRootUrl(); // root api url

    /**
     * Relative endpoints in the methods below resolve against this root, so it must be set before
     * the first request.
     */
    public abstract void setRootUrl(String rootUrl);

    /**
     * page selects a page of results for list endpoints.
     */
    public abstract JsonNode get(String endPoint, String page);

    /**
     * Cookie and header accessors work on values held by the client and sent with following
     * requests.
     */
    public abstract String getCookie(String name); // gets cookie

    public abstract String getHeader(String name);  // gets request's header

    public abstract void setCookie(String name, String value);  // sets cookie

    public abstract void setHeader(String name, String value);  // sets request's header

    public abstract JsonNode post(String endpoint, Object jsonObjPostData);

    /**
     * urlQuery is appended to the endpoint as a query string, while jsonObjPostData is sent as the
     * JSON body.
     */
    public abstract JsonNode post(String endpoint, String urlQuery, Object jsonObjPostData);

    /**
     * Sends jsonObjPostData as the JSON body of a PUT to endpoint.
     */
    public abstract JsonNode put(String endpoint, Object jsonObjPostData);

    public abstract JsonNode delete(String endPoint);

    /**
     * urlQuery is appended to the endpoint as a query string for the delete.
     */
    public abstract JsonNode delete(String endPoint, String urlQuery);

    public abstract JsonNode get(String endPoint);

    /**
     * version selects the API version segment of the request path.
     */
    public abstract JsonNode getNode(String version, String id, String userId);

    /**
     * FromCdn variants take a CDN base instead of a version, so their responses bypass the session
     * handling in PvpHttpRequestInterceptor.
     */
    public abstract JsonNode getNodeFromCdn(String cdnapi, String version, String id, String userId);

    public abstract JsonNode get(String version, String id, String type,
                                 String category);

    public abstract JsonNode get(String api, String type, String id, String userId, String count);

    /**
     * Parameters are passed through as request values; null or empty strings are not checked by
     * this contract.
     */
    public abstract JsonNode getConfigFromCdn(String cache, String typeId, String st,
                                              String subCache);

    /**
     * children names the child collections to expand inline in the returned node.
     */
    public abstract JsonNode getExpand(String version, String id,
                                       String userId, String children);

    public abstract JsonNode getChannelExpand(String version, String id,
                                              String userId);

    /**
     * order gives the sort applied to the expanded children.
     */
    public abstract JsonNode getExpandWithSort(String version, String id,
                                               String userId, String children, String order);

    public abstract JsonNode getExpandFromCdn(String cdnapi, String id, String userId, String children);

    public abstract JsonNode getFromCdn(String cachParam, String cachePath);

    public abstract JsonNode getFromCdn(String cachParam, String cachePath,
                                        String apiUrl);

    public abstract JsonNode getFromCdn(String cachParam, String cachePath,
                                        String apiUrl, String page);

    public abstract JsonNode getFromCdn(String cachParam, String cachePath,
                                        String apiUrl, String page, String limit);

    public abstract JsonNode getExpandWithSortFromCdn(String cdnapi, String id, String userId, String children,
                                                      String order);

    public abstract JsonNode getConfig(String version, String id,
                                       String mode, String trailers);

    /**
     * buy is an Object, so any value passed is turned into text when the request is built.
     */
    public abstract JsonNode getCategoryTreeExpandWithSort(String version, String id,
                                                           String st, Object buy, String sort);

    public abstract JsonNode getCategoryTreeExpandWithSortFromCdn(String cdnapi, String id,
                                                                  String st, Object buy, String sort);

    public abstract JsonNode getUserInstances(String version, String id,
                                              String instances, String state, String userId);

    public abstract JsonNode getChannelExpandFromCdn(String cdnapi, String id, String order);

    /**
     * page and count together page through the channel items; both are strings, so numbers must be
     * formatted by the caller.
     */
    public abstract JsonNode getChannelExpandWithSort(String version,
                                                      String type, String id, String userId, String order,
                                                      String page, String count);

    public abstract JsonNode getChannelExpandWithSortFromCdn(String cdnapi,
                                                             String type, String id, String userId, String order,
                                                             String page, String count);

    public abstract JsonNode getUserPurchase(String version, String id,
                                             String userId);

    /**
     * Same purchase lookup without a specific id.
     */
    public abstract JsonNode getUserPurchase(String version, String userId);

    /**
     * state filters the returned history entries by their status.
     */
    public abstract JsonNode getUserHistoryTree(String version,
                                                String userId, String state, String userHistoryId);

    public abstract JsonNode getUserPurchaseTree(String version,
                                                 String userId, String state, String usePurchs);
}
