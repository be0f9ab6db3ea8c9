// Stand-in for the Kaltura client's KalturaBaseEntry (the served 3.2.1 client does not match the code): a plain bean with the entry fields the app reads.
package com.kaltura.client.types;

import java.io.Serializable;

public class KalturaBaseEntry implements Serializable {
    public String id;
    public String name;
    public String description;
    public String tags;
    public String categories;
    public String thumbnailUrl;
    public String creatorId;
    /** Unix time in seconds. */
    public int createdAt;
    /** Unix time in seconds. */
    public int startDate;
    /** Unix time in seconds. */
    public int endDate;
}
