// Stand-in for the Kaltura client's KalturaLiveStreamConfiguration (the served 3.2.1 client does not match the code): one stream URL of a live entry.
package com.kaltura.client.types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class KalturaLiveStreamConfiguration implements Serializable {
    public String url;
}
