// Stand-in for Kaltura PlayKit's PKLog (PlayKit is not served): a named logger.
package com.kaltura.playkit;

public final class PKLog {
    private final String tag;

    private PKLog(String tag) {
        this.tag = tag;
    }

    public static PKLog get(String tag) {
        return new PKLog(tag);
    }
}
