// Stand-in for Kaltura PlayKit's PKDrmParams (PlayKit is not served): a license URL and its DRM scheme.
package com.kaltura.playkit;

public class PKDrmParams {

    public enum Scheme {
        WidevineCENC
    }

    private final String licenseUri;
    private final Scheme scheme;

    public PKDrmParams(String licenseUri, Scheme scheme) {
        this.licenseUri = licenseUri;
        this.scheme = scheme;
    }

    public String getLicenseUri() {
        return licenseUri;
    }

    public Scheme getScheme() {
        return scheme;
    }
}
