/*
 * Builds one RestTemplate in the constructor with a single Jackson converter, one request
 * interceptor taken from the Android context and a custom error handler, then offers many GET
 * variants plus POST, PUT and DELETE over it. Each call makes a fresh header object and a map of
 * URI template variables, appends a fixed template to rootUrl and returns the body of a blocking
 * exchange. The map keys must match the placeholder names in that template. Shared state is
 * rootUrl, the RestTemplate and two string maps for cookies and headers with their own put and get
 * accessors. Every call reads rootUrl when it runs, so setRootUrl has to be called before the
 * requests that should go to another host.
 */
package com.evdevia.pvpclient.services;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Blocking REST client for the portal API. Every call sends Accept: application/json and returns
 * the response body as a Jackson JsonNode, which may be null when the response has no body.
 * Every call, the FromCdn ones included, builds on rootUrl, which setRootUrl sets.
 */
public final class PvpRestService_
    implements PvpRestService
{

    /**
     * Cookie values keyed by name, filled by setCookie and read back by getCookie; a second set
     * with the same name replaces the first value.
     */
    private HashMap<String, String> availableCookies;
    /**
     * Header values keyed by name, filled by setHeader and read back by getHeader, with the same
     * replace-on-duplicate rule as the cookie map.
     */
    private HashMap<String, String> availableHeaders;
    /**
     * Base that every template is concatenated onto. The templates begin with "/api", so a value
     * ending in a slash would produce a double slash in the request path.
     */
    private String rootUrl;
    /**
     * Configured once in the constructor and shared by every request method; the calls only use it
     * and never reconfigure it.
     */
    private RestTemplate restTemplate;

    /**
     * Starts with the built-in root URL and empty cookie and header maps, then sets up the
     * converter list, the interceptor chain and the error handler.
     */
    public PvpRestService_(Context context)
    {
        availableCookies = new HashMap();
        availableHeaders = new HashMap();
        rootUrl = "https://portal.streamhost.example";
        restTemplate = new RestTemplate();
        // Clearing the default converters leaves Jackson as the only one. Every response is read
        // as JSON into a JsonNode, and every post or put body is written as JSON, so even a plain
        // String body goes out as a quoted JSON string.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        // A fresh list is installed before the add, so the interceptor from
        // PvpHttpRequestInterceptor_ is the only one in the chain for every request.
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(PvpHttpRequestInterceptor_.getInstance_(context));
        // How error statuses reach callers, as an exception or as a returned body, is decided by
        // PvpHttpResponseErrorHandler and not by Spring's default handler.
        restTemplate.setErrorHandler(new PvpHttpResponseErrorHandler());
    }

    public String getRootUrl()
    {
        return rootUrl;
    }

    /**
     * Nothing is checked here. A null value makes every later request throw NullPointerException
     * at rootUrl.concat before anything is sent.
     */
    public void setRootUrl(String value)
    {
        rootUrl = value;
    }

    /**
     * Plain HashMap lookup: returns null for a name that was never set, the same as for a name set
     * to null.
     */
    public String getCookie(String name)
    {
        return availableCookies.get(name);
    }

    public String getHeader(String name)
    {
        return availableHeaders.get(name);
    }

    /**
     * HashMap put, so a null name or value is accepted and an existing entry for the name is
     * overwritten.
     */
    public void setCookie(String name, String value)
    {
        availableCookies.put(name, value);
    }

    public void setHeader(String name, String value)
    {
        availableHeaders.put(name, value);
    }

    /**
     * GET on rootUrl + /api/{path} carrying format=json, iid, uid and vcode. For example, path
     * "config", iid "7", uid "u1" and vcode "42" expand to rootUrl +
     * /api/config?format=json&iid=7&uid=u1&vcode=42.
     */
    public JsonNode getConfig(String path, String iid, String uid, String vcode)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("path", path);
        hashmap.put("uid", uid);
        hashmap.put("iid", iid);
        hashmap.put("vcode", vcode);
        // Expansion needs a map entry for every placeholder; a missing key makes RestTemplate
        // throw IllegalArgumentException before sending. A key present with a null value expands
        // to an empty string, e.g. "uid=". getBody is null when the response carries no body.
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&iid={iid}&uid={uid}&vcode={vcode}"), HttpMethod.GET, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * Same query as getConfig; the CDN calls share rootUrl.
     */
    public JsonNode getConfigFromCdn(String path, String iid, String uid, String vcode)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("path", path);
        hashmap.put("uid", uid);
        hashmap.put("iid", iid);
        hashmap.put("vcode", vcode);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&iid={iid}&uid={uid}&vcode={vcode}"), HttpMethod.GET, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * Unlike every other call, the template is only {path} appended to rootUrl. It has no /api
     * prefix, no separating slash and no format=json, so the expanded value alone decides what
     * follows the root URL.
     */
    public JsonNode get(String path)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("path", path);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("{path}"), HttpMethod.GET, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * Minimal /api form: only format=json and iid. For example, path "catalog" and iid "7" give
     * rootUrl + /api/catalog?format=json&iid=7.
     */
    public JsonNode get(String path, String iid)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("path", path);
        hashmap.put("iid", iid);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&iid={iid}"), HttpMethod.GET, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * Sends the same request as get(path, iid): the same template on the same rootUrl.
     */
    public JsonNode getFromCdn(String path, String iid)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("path", path);
        hashmap.put("iid", iid);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&iid={iid}"), HttpMethod.GET, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * Same as the two-argument getFromCdn but appends uid after iid. For example, iid "7" and uid
     * "u1" end the query with iid=7&uid=u1.
     */
    public JsonNode getFromCdn(String path, String iid, String uid)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("path", path);
        hashmap.put("uid", uid);
        hashmap.put("iid", iid);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&iid={iid}&uid={uid}"), HttpMethod.GET, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * Adds filter and pager ahead of iid, in the same order as the parameters. The values are
     * passed through as strings; their syntax is for the server to interpret.
     */
    public JsonNode get(String path, String filter, String pager, String iid)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("filter", filter);
        hashmap.put("path", path);
        hashmap.put("pager", pager);
        hashmap.put("iid", iid);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&filter={filter}&pager={pager}&iid={iid}"), HttpMethod.GET, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * Builds the identical filter, pager and iid query as get(path, filter, pager, iid).
     */
    public JsonNode getFromCdn(String path, String filter, String pager, String iid)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("filter", filter);
        hashmap.put("path", path);
        hashmap.put("pager", pager);
        hashmap.put("iid", iid);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&filter={filter}&pager={pager}&iid={iid}"), HttpMethod.GET, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * Query carries filter, expand and iid. The map-based expansion means the order of the put
     * calls does not matter, only the key names.
     */
    public JsonNode getExpand(String path, String filter, String expand, String iid)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("filter", filter);
        hashmap.put("path", path);
        hashmap.put("expand", expand);
        hashmap.put("iid", iid);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&filter={filter}&expand={expand}&iid={iid}"), HttpMethod.GET, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * Same template and variables as getExpand, sent to rootUrl as well.
     */
    public JsonNode getExpandFromCdn(String path, String filter, String expand, String iid)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("filter", filter);
        hashmap.put("path", path);
        hashmap.put("expand", expand);
        hashmap.put("iid", iid);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&filter={filter}&expand={expand}&iid={iid}"), HttpMethod.GET, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * The filter argument is sent under the query name channelFilter, and channelExpand is fixed
     * to "entry" in the template rather than taken from a parameter.
     */
    public JsonNode getChannelExpand(String path, String filter, String iid)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("filter", filter);
        hashmap.put("path", path);
        hashmap.put("iid", iid);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&channelFilter={filter}&channelExpand=entry&iid={iid}"), HttpMethod.GET, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * Same request as getChannelExpand: channelFilter from the argument, channelExpand fixed to
     * entry, and iid.
     */
    public JsonNode getChannelExpandFromCdn(String path, String filter, String iid)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("filter", filter);
        hashmap.put("path", path);
        hashmap.put("iid", iid);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&channelFilter={filter}&channelExpand=entry&iid={iid}"), HttpMethod.GET, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * Maps filter, pager and sort to channelFilter, channelPager and channelSort, keeps
     * channelExpand fixed at entry, and adds iid, startDate and endDate. For example, pager "p",
     * sort "s", iid "7", startDate "a" and endDate "b" give the tail
     * channelPager=p&channelExpand=entry&channelSort=s&iid=7&startDate=a&endDate=b.
     */
    public JsonNode getChannelExpandWithSort(String path, String filter, String pager, String sort, String iid, String startDate, 
            String endDate)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("filter", filter);
        hashmap.put("path", path);
        hashmap.put("pager", pager);
        hashmap.put("iid", iid);
        hashmap.put("endDate", endDate);
        hashmap.put("sort", sort);
        hashmap.put("startDate", startDate);
        // The dates are inserted as given, with no parsing or formatting in this method. A null
        // date is still a present key, so it is sent as an empty value.
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&channelFilter={filter}&channelPager={pager}&channelExpand=entry&channelSort={sort}&iid={iid}&startDate={startDate}&endDate={endDate}"), HttpMethod.GET, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * Builds the identical seven-variable channel query as getChannelExpandWithSort.
     */
    public JsonNode getChannelExpandWithSortFromCdn(String path, String filter, String pager, String sort, String iid, String startDate, 
            String endDate)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("filter", filter);
        hashmap.put("path", path);
        hashmap.put("pager", pager);
        hashmap.put("iid", iid);
        hashmap.put("endDate", endDate);
        hashmap.put("sort", sort);
        hashmap.put("startDate", startDate);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&channelFilter={filter}&channelPager={pager}&channelExpand=entry&channelSort={sort}&iid={iid}&startDate={startDate}&endDate={endDate}"), HttpMethod.GET, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * The query order is filter, expand, sort, then iid. The sort argument comes before iid in the
     * signature too, so positional callers must keep that order.
     */
    public JsonNode getExpandWithSort(String path, String filter, String expand, String sort, String iid)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("filter", filter);
        hashmap.put("path", path);
        hashmap.put("expand", expand);
        hashmap.put("iid", iid);
        hashmap.put("sort", sort);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&filter={filter}&expand={expand}&sort={sort}&iid={iid}"), HttpMethod.GET, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * Same filter, expand, sort and iid query as getExpandWithSort.
     */
    public JsonNode getExpandWithSortFromCdn(String path, String filter, String expand, String sort, String iid)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("filter", filter);
        hashmap.put("path", path);
        hashmap.put("expand", expand);
        hashmap.put("iid", iid);
        hashmap.put("sort", sort);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&filter={filter}&expand={expand}&sort={sort}&iid={iid}"), HttpMethod.GET, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * The query carries filter, expand, entryFilter and iid, with no sort parameter. entryFilter
     * is typed Object and is expanded through its toString value, so callers control its text
     * form.
     */
    public JsonNode getCategoryTreeExpandWithSort(String path, String filter, String expand, Object entryFilter, String iid)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("filter", filter);
        hashmap.put("path", path);
        hashmap.put("expand", expand);
        hashmap.put("iid", iid);
        // Put alongside the other variables in the same map; its key must stay "entryFilter" to
        // match the placeholder in the template.
        hashmap.put("entryFilter", entryFilter);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&filter={filter}&expand={expand}&entryFilter={entryFilter}&iid={iid}"), HttpMethod.GET, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * Same variables and template as getCategoryTreeExpandWithSort, including the toString
     * expansion of entryFilter.
     */
    public JsonNode getCategoryTreeExpandWithSortFromCdn(String path, String filter, String expand, Object entryFilter, String iid)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("filter", filter);
        hashmap.put("path", path);
        hashmap.put("expand", expand);
        hashmap.put("iid", iid);
        hashmap.put("entryFilter", entryFilter);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&filter={filter}&expand={expand}&entryFilter={entryFilter}&iid={iid}"), HttpMethod.GET, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * The historyTree argument is sent under the query name "tree", while the map key stays
     * historyTree to match the placeholder. Expand and iid follow it.
     */
    public JsonNode getUserHistoryTree(String path, String historyTree, String expand, String iid)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("path", path);
        hashmap.put("expand", expand);
        hashmap.put("iid", iid);
        hashmap.put("historyTree", historyTree);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&tree={historyTree}&expand={expand}&iid={iid}"), HttpMethod.GET, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * Unlike the history call, the purchasesTree value goes out under the query name purchasesTree
     * itself, followed by expand and iid.
     */
    public JsonNode getUserPurchaseTree(String path, String purchasesTree, String expand, String iid)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("path", path);
        hashmap.put("expand", expand);
        hashmap.put("purchasesTree", purchasesTree);
        hashmap.put("iid", iid);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&purchasesTree={purchasesTree}&expand={expand}&iid={iid}"), HttpMethod.GET, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * Adds a type parameter before iid. The two-argument overload below omits it entirely rather
     * than sending it empty.
     */
    public JsonNode getUserPurchase(String path, String type, String iid)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("path", path);
        hashmap.put("iid", iid);
        hashmap.put("type", type);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&type={type}&iid={iid}"), HttpMethod.GET, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * Yields the same URL as get(path, iid); only the method name differs.
     */
    public JsonNode getUserPurchase(String path, String iid)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("path", path);
        hashmap.put("iid", iid);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&iid={iid}"), HttpMethod.GET, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * Puts serviceType first in the query, followed by filter, pager and iid. Positionally,
     * serviceType is the fourth argument, so it is easy to swap with pager.
     */
    public JsonNode get(String path, String filter, String pager, String serviceType, String iid)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("serviceType", serviceType);
        hashmap.put("filter", filter);
        hashmap.put("path", path);
        hashmap.put("pager", pager);
        hashmap.put("iid", iid);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&serviceType={serviceType}&filter={filter}&pager={pager}&iid={iid}"), HttpMethod.GET, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * Same serviceType, filter, pager and iid query as the five-argument get.
     */
    public JsonNode getFromCdn(String path, String filter, String pager, String serviceType, String iid)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("serviceType", serviceType);
        hashmap.put("filter", filter);
        hashmap.put("path", path);
        hashmap.put("pager", pager);
        hashmap.put("iid", iid);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&serviceType={serviceType}&filter={filter}&pager={pager}&iid={iid}"), HttpMethod.GET, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * Query order is filter, sort, iid, uid, matching the parameter order after path.
     */
    public JsonNode getUserInstances(String path, String filter, String sort, String iid, String uid)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("filter", filter);
        hashmap.put("path", path);
        hashmap.put("uid", uid);
        hashmap.put("iid", iid);
        hashmap.put("sort", sort);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&filter={filter}&sort={sort}&iid={iid}&uid={uid}"), HttpMethod.GET, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * byUrl is the second parameter but is placed last in the query, after iid, e.g. rootUrl +
     * /api/node?format=json&iid=7&byUrl=x for path "node", byUrl "x" and iid "7".
     */
    public JsonNode getNode(String path, String byUrl, String iid)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("path", path);
        hashmap.put("iid", iid);
        hashmap.put("byUrl", byUrl);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&iid={iid}&byUrl={byUrl}"), HttpMethod.GET, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * Like getNode but with uid inserted between iid and byUrl. For example, the tail reads
     * iid=7&uid=u1&byUrl=x.
     */
    public JsonNode getNodeFromCdn(String path, String byUrl, String iid, String uid)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("path", path);
        hashmap.put("uid", uid);
        hashmap.put("iid", iid);
        hashmap.put("byUrl", byUrl);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&iid={iid}&uid={uid}&byUrl={byUrl}"), HttpMethod.GET, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * No Content-Type is set here, so the Jackson converter writes the body with its default JSON
     * media type. Any object Jackson cannot serialize fails before the request is sent.
     */
    public JsonNode post(String path, Object body)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("path", path);
        // Only format=json is added to the path; any identifiers must already be part of path or
        // body.
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json"), HttpMethod.POST, new HttpEntity(body, httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * Same as post(path, body) but adds iid to the query. Note that body comes last in this
     * overload.
     */
    public JsonNode post(String path, String iid, Object body)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("path", path);
        hashmap.put("iid", iid);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&iid={iid}"), HttpMethod.POST, new HttpEntity(body, httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * PUT with the same template as post(path, body) and the same Jackson serialization of the
     * body.
     */
    public JsonNode put(String path, Object body)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("path", path);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json"), HttpMethod.PUT, new HttpEntity(body, httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * The entity carries only the Accept header, so the DELETE has no request body. A JSON
     * response body, if any, is still returned.
     */
    public JsonNode delete(String path)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("path", path);
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json"), HttpMethod.DELETE, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }

    /**
     * Unlike the other calls, param is not bound to a named query parameter: its whole value fills
     * the slot after "format=json&", so the caller supplies the full name and value text.
     */
    public JsonNode delete(String path, String param)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        httpheaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HashMap hashmap = new HashMap();
        hashmap.put("path", path);
        hashmap.put("param", param);
        // The value still goes through template expansion and the same URI encoding as every other
        // variable, rather than being appended as raw text.
        return (JsonNode)restTemplate.exchange(rootUrl.concat("/api/{path}?format=json&{param}"), HttpMethod.DELETE, new HttpEntity(httpheaders), JsonNode.class, hashmap).getBody();
    }
}
