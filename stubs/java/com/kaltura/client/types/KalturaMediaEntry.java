// Stand-in for the Kaltura client's KalturaMediaEntry (the served 3.2.1 client does not match the code): a plain bean; mediaType is an int code (see KalturaMediaType).
package com.kaltura.client.types;

public class KalturaMediaEntry extends KalturaBaseEntry {
    /** Length in seconds. */
    public int duration;
    public int plays;
    public int views;
    public int width;
    public int height;
    public int mediaType;
    public String dataUrl;
    public String downloadUrl;
}
