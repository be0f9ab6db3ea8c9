// Stand-in for Kaltura PlayKit's KalturaStatsPlugin (PlayKit is not served): only its factory, known by name; the plugin never runs.
package com.kaltura.playkit.plugins.ovp;

import com.kaltura.playkit.PKPlugin;

public final class KalturaStatsPlugin {
    public static final PKPlugin.Factory factory = () -> "KalturaStatistics";

    private KalturaStatsPlugin() {
    }
}
