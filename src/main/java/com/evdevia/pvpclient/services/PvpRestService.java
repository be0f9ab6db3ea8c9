package com.evdevia.pvpclient.services;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Contract of the main REST client; every call returns the parsed JSON body as a JsonNode.
 */
public abstract interface PvpRestService {
    public abstract String getRootUrl(); // root api url

    /**
     * Relative paths in the methods below, the FromCdn ones included, resolve against this root;
     * until it is set, the client's default root is used.
     */
    public abstract void setRootUrl(String rootUrl);

    /**
     * Fetches /api/{path} with iid, the instance id, as the iid query parameter.
     */
    public abstract JsonNode get(String path, String iid);

    /**
     * Cookie and header accessors only store and read values held by the client; these methods do
     * not attach them to requests.
     */
    public abstract String getCookie(String name); // gets cookie

    public abstract String getHeader(String name);  // gets request's header

    public abstract void setCookie(String name, String value);  // sets cookie

    public abstract void setHeader(String name, String value);  // sets request's header

    public abstract JsonNode post(String path, Object body);

    /**
     * iid is sent as the iid query parameter of /api/{path}, while body is sent as the JSON body.
     */
    public abstract JsonNode post(String path, String iid, Object body);

    /**
     * Sends body as the JSON body of a PUT to /api/{path}.
     */
    public abstract JsonNode put(String path, Object body);

    public abstract JsonNode delete(String path);

    /**
     * param fills the query after "&" as one encoded value; it is not split into separate
     * parameters.
     */
    public abstract JsonNode delete(String path, String param);

    public abstract JsonNode get(String path);

    /**
     * path names the resource under /api/ in the request path; byUrl is sent as one encoded query
     * value.
     */
    public abstract JsonNode getNode(String path, String byUrl, String iid);

    /**
     * FromCdn variants take a path, not a CDN base, and build on rootUrl like the other calls; this
     * one also sends uid.
     */
    public abstract JsonNode getNodeFromCdn(String path, String byUrl, String iid, String uid);

    public abstract JsonNode get(String path, String filter, String pager,
                                 String iid);

    public abstract JsonNode get(String path, String filter, String pager, String serviceType, String iid);

    /**
     * Parameters are passed through as request values; null or empty strings are not checked by
     * this contract.
     */
    public abstract JsonNode getConfigFromCdn(String path, String iid, String uid,
                                              String vcode);

    /**
     * expand is sent as the expand query value, alongside filter.
     */
    public abstract JsonNode getExpand(String path, String filter,
                                       String expand, String iid);

    public abstract JsonNode getChannelExpand(String path, String filter,
                                              String iid);

    /**
     * sort is sent as the sort query value, added to the filter/expand query.
     */
    public abstract JsonNode getExpandWithSort(String path, String filter,
                                               String expand, String sort, String iid);

    public abstract JsonNode getExpandFromCdn(String path, String filter, String expand, String iid);

    public abstract JsonNode getFromCdn(String path, String iid);

    public abstract JsonNode getFromCdn(String path, String iid,
                                        String uid);

    public abstract JsonNode getFromCdn(String path, String filter,
                                        String pager, String iid);

    public abstract JsonNode getFromCdn(String path, String filter,
                                        String pager, String serviceType, String iid);

    public abstract JsonNode getExpandWithSortFromCdn(String path, String filter, String expand, String sort,
                                                      String iid);

    public abstract JsonNode getConfig(String path, String iid,
                                       String uid, String vcode);

    /**
     * entryFilter is an Object, so its toString form is sent as the entryFilter query value.
     */
    public abstract JsonNode getCategoryTreeExpandWithSort(String path, String filter,
                                                           String expand, Object entryFilter, String iid);

    public abstract JsonNode getCategoryTreeExpandWithSortFromCdn(String path, String filter,
                                                                  String expand, Object entryFilter, String iid);

    public abstract JsonNode getUserInstances(String path, String filter,
                                              String sort, String iid, String uid);

    public abstract JsonNode getChannelExpandFromCdn(String path, String filter, String iid);

    /**
     * startDate and endDate are sent under their own query names; both are strings, so their format
     * is whatever the caller supplies.
     */
    public abstract JsonNode getChannelExpandWithSort(String path,
                                                      String filter, String pager, String sort, String iid,
                                                      String startDate, String endDate);

    public abstract JsonNode getChannelExpandWithSortFromCdn(String path,
                                                             String filter, String pager, String sort, String iid,
                                                             String startDate, String endDate);

    public abstract JsonNode getUserPurchase(String path, String type,
                                             String iid);

    /**
     * Same purchase lookup without narrowing by type.
     */
    public abstract JsonNode getUserPurchase(String path, String iid);

    /**
     * historyTree is sent under the query name tree, and expand as the expand query value.
     */
    public abstract JsonNode getUserHistoryTree(String path,
                                                String historyTree, String expand, String iid);

    public abstract JsonNode getUserPurchaseTree(String path,
                                                 String purchasesTree, String expand, String iid);
}
