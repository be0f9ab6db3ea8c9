// Stand-in for Kaltura PlayKit's PlayKitManager (PlayKit is not served): makes the plain player engine; plugins are only named, none runs.
package com.kaltura.playkit;

import android.content.Context;

public final class PlayKitManager {
    private PlayKitManager() {
    }

    public static void registerPlugins(Context context, PKPlugin.Factory... pluginFactories) {
    }

    public static Player loadPlayer(Context context, PKPluginConfigs pluginConfigs) {
        return new StandInPlayer(context);
    }
}
