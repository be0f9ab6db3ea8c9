/*
 * Sends one analytics event per call as a GET to a fixed tracking URL and returns the JSON reply
 * as a JsonNode. The constructor must run first: it builds the RestTemplate with Jackson as its
 * only message converter and PvpHttpResponseErrorHandler as its error handler. logEvent then puts
 * its arguments into a map keyed by the URL's placeholders, and the template expands them into the
 * query. rootUrl is set to empty and is not read by logEvent.
 */
package com.evdevia.pvpclient.services;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Collections;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class PvpAnalyticsRestService_
  implements PvpAnalyticsRestService
{
  private RestTemplate restTemplate;
  private String rootUrl;

  public PvpAnalyticsRestService_(Context context)
  {
    this.rootUrl = "";

    this.restTemplate = new RestTemplate();

    // The default converters are cleared so that Jackson alone reads replies, which means every
    // body is parsed as JSON.
    this.restTemplate.getMessageConverters().clear();
    this.restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    this.restTemplate.setErrorHandler(new PvpHttpResponseErrorHandler());
  }

  public JsonNode logEvent(String app, String cos, String pid, String bv, String cd1, String cd3, String cd2, String evt, String cvid, String cd4, String ppt, String cb)
  {
    HttpHeaders localHttpHeaders = new HttpHeaders();
    // Accept asks for JSON, the only type the remaining converter handles.
    localHttpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));

    HttpEntity localHttpEntity = new HttpEntity(localHttpHeaders);

    // keys are the placeholders of the tracking URL template
    HashMap localHashMap = new HashMap();
    // Argument names do not match the keys. For example, cd3 fills {bpId}, evt fills {action}
    // (sent as e), and ppt fills {duration} (sent as cppt). Each value is encoded when the
    // template expands the URL.
    localHashMap.put("duration", ppt);
    localHashMap.put("itemId", cvid);
    localHashMap.put("appName", app);
    localHashMap.put("bpId", cd3);
    localHashMap.put("action", evt);
    localHashMap.put("pid", pid);
    localHashMap.put("time", cb);
    localHashMap.put("biid", cd2);
    localHashMap.put("device", cos);
    localHashMap.put("version", bv);
    localHashMap.put("userId", cd1);
    localHashMap.put("channelId", cd4);

    // Expansion is by placeholder name, so the order of the map entries does not matter. Every
    // placeholder in the template needs a key.
    return (JsonNode)this.restTemplate
            .exchange("https://track1.tracker.example/ctrack?app={appName}&cos={device}&pid={pid}&cd2={biid}&bv={version}&cvid={itemId}&cd1={userId}&e={action}&cd3={bpId}&cb={time}&cd4={channelId}&cppt={duration}" , HttpMethod.GET,
                    localHttpEntity, JsonNode.class, localHashMap)
            .getBody();
  }
}
