// Stand-in for Kaltura PlayKit's IMAConfig (PlayKit is not served): the ad tag URL for the IMA plugin (no ads play).
package com.kaltura.playkit.plugins.ima;

public class IMAConfig {
    private String adTagURL;

    public IMAConfig setAdTagURL(String adTagURL) {
        this.adTagURL = adTagURL;
        return this;
    }

    public String getAdTagURL() {
        return adTagURL;
    }
}
