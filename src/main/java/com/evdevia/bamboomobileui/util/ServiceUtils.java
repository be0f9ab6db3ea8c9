package com.evdevia.bamboomobileui.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Service helpers.
 */
public class ServiceUtils {

    /**
     * True when a service of the given class is running in this app. getRunningServices still
     * reports the caller's own services on current Android versions.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // No ActivityManager means the service is reported as not running.
        if (manager == null) {
            return false;
        }
        // MAX_VALUE places no cap on the list. Matching is by fully qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
