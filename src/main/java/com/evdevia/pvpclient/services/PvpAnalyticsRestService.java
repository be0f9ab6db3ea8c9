package com.evdevia.pvpclient.services;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Tracker client; parameter meaning: app name, device OS, partner id, app version, user id (cd1),
 * playing item (cd3), instance id (cd2), event, item id, channel id (cd4), duration, time.
 */
public interface PvpAnalyticsRestService {
    /**
     * Every value is a string, so only argument order keeps them apart. It must match the
     * parameter list above.
     */
    JsonNode logEvent(String app, String cos, String pid, String bv, String cd1, String cd3, String cd2, String evt, String cvid, String cd4, String ppt, String cb);
}
