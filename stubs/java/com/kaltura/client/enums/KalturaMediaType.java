// Stand-in for the Kaltura client's KalturaMediaType (the served 3.2.1 client does not match the code): the media type codes the app compares with.
package com.kaltura.client.enums;

public enum KalturaMediaType {
    VIDEO(1),
    AUDIO(5),
    LIVE_STREAM_FLASH(201);

    public int hashCode;

    KalturaMediaType(int hashCode) {
        this.hashCode = hashCode;
    }

    public int getHashCode() {
        return hashCode;
    }
}
