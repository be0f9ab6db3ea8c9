// Stand-in for Kaltura PlayKit's OVPCastBuilder (PlayKit is not served): a BasicCastBuilder that also carries the session (ks).
package com.kaltura.playkit.plugins.googlecast;

import org.json.JSONException;
import org.json.JSONObject;

public class OVPCastBuilder extends BasicCastBuilder {
    private String ks;

    public OVPCastBuilder setKs(String ks) {
        this.ks = ks;
        return this;
    }

    @Override
    void addCustomData(JSONObject customData) throws JSONException {
        super.addCustomData(customData);
        customData.put("ks", ks);
    }
}
