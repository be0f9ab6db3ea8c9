package com.evdevia.pvpclient.utils;

import android.content.Context;

import com.evdevia.pvpclient.models.PvpHelper_;

/**
 * Version checks against the config.
 */
public final class PvpAppUpdateHelper {

    private PvpAppUpdateHelper() {
    }

    /**
     * True when this app's version is below config mobile.minimumVersion.android (the required
     * version; "0", the default and the TV value, never requires an update).
     */
    public static boolean isUpdateAvailable(Context context) {
        try {
            // Any failure reading the config or the version counts as no update, so a broken
            // config never asks for one.
            return isNewer(PvpHelper_.getInstance_(context).getMinimumVersion(), currentVersion(context));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The installed versionName, "0" when unknown.
     */
    public static String currentVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "0";
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Compares dotted versions part by part as numbers (non-digits ignored), e.g. "1.10" is newer
     * than "1.9"; a null or empty version counts as 0.
     */
    public static boolean isNewer(String version, String than) {
        String[] a = version == null ? new String[0] : version.split("\\.");
        String[] b = than == null ? new String[0] : than.split("\\.");
        // Missing trailing parts count as 0, so "1.2" and "1.2.0" are equal and neither is newer.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? number(a[i]) : 0;
            long y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        // Equal versions are not newer.
        return false;
    }

    private static long number(String part) {
        // "2b" reads as 2; a part with no digits at all reads as 0.
        String digits = part.replaceAll("[^0-9]", "");
        try {
            return digits.isEmpty() ? 0 : Long.parseLong(digits);
        } catch (NumberFormatException e) {
            // A digit run too long for a long reads as 0 instead of throwing.
            return 0;
        }
    }
}
