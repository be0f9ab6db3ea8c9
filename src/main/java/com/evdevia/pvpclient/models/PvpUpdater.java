package com.evdevia.pvpclient.models;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evdevia.pvpclient.utils.PvpAppUpdateHelper;

/**
 * Side-loaded update: store builds update through the store prompt (PvpAppUpdateHelper).
 */
public class PvpUpdater {

    PvpHelper pvpHelper;
    Context context;

    /**
     * When config mobile.androidLatestVersion is newer than this app and mobile.apkDownloadUrl is
     * set, opens the APK download (apkBaseUrl + apkDownloadUrl when the latter is relative).
     * Otherwise, and on any config problem, does nothing.
     */
    public void updatingAppIfNeeded() {
        try {
            String url = pvpHelper.getApkDownloadUrl();
            // Nothing happens without a download URL or when the config version is not newer than
            // the installed one.
            if (url == null || url.isEmpty() || !PvpAppUpdateHelper.isNewer(pvpHelper.getLatestVersion(), PvpAppUpdateHelper.currentVersion(context))) {
                return;
            }
            // Example: "builds/app.apk" becomes apkBaseUrl followed directly by "builds/app.apk";
            // no separator is added.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = pvpHelper.getApkBaseUrl() + url;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed because the activity is started from the application context, not from an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
