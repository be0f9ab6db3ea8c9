// Stand-in for Kaltura PlayKit's IMAPlugin (PlayKit is not served): only its factory, known by name; the plugin never runs.
package com.kaltura.playkit.plugins.ima;

import com.kaltura.playkit.PKPlugin;

public final class IMAPlugin {
    public static final PKPlugin.Factory factory = () -> "ima";

    private IMAPlugin() {
    }
}
