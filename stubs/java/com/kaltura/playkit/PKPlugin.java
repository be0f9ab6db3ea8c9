// Stand-in for Kaltura PlayKit's PKPlugin (PlayKit is not served): only the plugin factory, known by its name; no plugin runs.
package com.kaltura.playkit;

public abstract class PKPlugin {

    public interface Factory {
        String getName();
    }

    private PKPlugin() {
    }
}
