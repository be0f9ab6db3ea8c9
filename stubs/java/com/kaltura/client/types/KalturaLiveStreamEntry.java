// Stand-in for the Kaltura client's KalturaLiveStreamEntry (the served 3.2.1 client does not match the code): a plain bean with the live stream fields the app reads.
package com.kaltura.client.types;

import java.util.ArrayList;
import java.util.List;

public class KalturaLiveStreamEntry extends KalturaMediaEntry {
    public String hlsStreamUrl;
    public List<KalturaLiveStreamConfiguration> liveStreamConfigurations = new ArrayList<>();
}
