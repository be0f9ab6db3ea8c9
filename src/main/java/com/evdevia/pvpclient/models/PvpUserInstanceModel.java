/*
 * Fetches the instance list for the current user from user/instances and hands either the parsed
 * list or a failure to the callback.
 */
package com.evdevia.pvpclient.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.evdevia.pvpclient.objects.PvpUserInstances;

import java.util.ArrayList;

/**
 * The instances (accounts) an admin may switch to.
 */
public class PvpUserInstanceModel extends PvpBaseModel {

    public interface PvpPvpUserInstanceModelCallback {
        void userInstanceSuccess(ArrayList<PvpUserInstances> instances);

        void userInstanceFail();
    }

    public void getUserInstanceModel(PvpPvpUserInstanceModelCallback callback) {
        try {
            // An empty uid is sent when there is no current user or the current user has no id.
            String uid = pvpHelper.getCurrentUser() != null && pvpHelper.getCurrentUser().id != null ? pvpHelper.getCurrentUser().id : "";
            JsonNode json = restService.getUserInstances("user/instances", "", "", sharedPreferences.pvpInstanceId().get(), uid);
            ArrayList<PvpUserInstances> instances = PvpUserInstances.parseListFromJsonNode(json.get("data"));
            // Only a null parse result fails here; an empty list is still passed to
            // userInstanceSuccess.
            if (instances == null) {
                throw new IllegalStateException("no instances in answer");
            }
            if (callback != null) {
                callback.userInstanceSuccess(instances);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.userInstanceFail();
            }
        }
    }
}
