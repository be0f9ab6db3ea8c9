package com.evdevia.pvpclient.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.evdevia.pvpclient.objects.PvpConfig;

/**
 * Loads the server config and hands it to PvpHelper, which stores it and loads the packages.
 */
public class PvpConfigModel extends PvpBaseModel {

    /**
     * Any failure, including an answer without a usable "data" object, is reported as
     * configRequestFail. The callback may be null.
     */
    public void getConfig(PvpConfigModelCallback callback) {
        try {
            String iid = sharedPreferences.pvpInstanceId().get();
            // With no signed-in user, or a user without an id, an empty user id is sent.
            String uid = pvpHelper.getCurrentUser() != null && pvpHelper.getCurrentUser().id != null ? pvpHelper.getCurrentUser().id : "";
            String vcode = versionCode();
            JsonNode json;
            if (useCdnApi) {
                json = restService.getConfigFromCdn("config", iid, uid, vcode);
            } else {
                json = restService.getConfig("config", iid, uid, vcode);
            }
            PvpConfig config = PvpConfig.parseFromJsonNode(json.get("data"));
            // A null parse is turned into an exception so it takes the same failure path as
            // network errors.
            if (config == null) {
                throw new IllegalStateException("config answer has no data");
            }
            // Stored before the success callback, so the callback can read the new config from the
            // helper.
            pvpHelper.setConfig(config);
            if (callback != null) {
                callback.configRequestSuccess();
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.configRequestFail();
            }
        }
    }

    /**
     * Config mobile.offlineMode: saved credentials count as a session when there is no network.
     */
    public boolean isOfflineMode() {
        return pvpHelper.getOfflineModeEnabled();
    }

    private String versionCode() {
        try {
            // A failed package lookup sends an empty version code instead of failing the config
            // request.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "";
        }
    }
}
