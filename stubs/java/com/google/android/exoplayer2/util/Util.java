// Stand-in for ExoPlayer 2.8's Util (the served 2.14/2.19 lack the 2.8 API): the SDK level, the user agent and the content type of a URI.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.google.android.exoplayer2.C;

public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.8.4";
    }

    /** From the URI path: *.mpd is DASH, *.m3u8 is HLS, *.ism(l)[/manifest] is SmoothStreaming, anything else OTHER. */
    public static int inferContentType(Uri uri) {
        String name = uri.getPath();
        if (name == null) return C.TYPE_OTHER;
        // Uses the default locale, where the library lowercases with Locale.US.
        name = name.toLowerCase();
        if (name.endsWith(".mpd")) return C.TYPE_DASH;
        if (name.endsWith(".m3u8")) return C.TYPE_HLS;
        if (name.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?")) return C.TYPE_SS;
        return C.TYPE_OTHER;
    }
}
