package com.evdevia.pvpclient.models;

import android.content.Context;
import android.graphics.Color;

import java.util.Map;

/**
 * Theme colours from the config, branding.colors: a map of key to "#RRGGBB" or "#AARRGGBB". A
 * missing or malformed key falls back to black for background keys and white for all others,
 * so the many unguarded callers never fail on a sparse config.
 */
public class PvpColors {

    PvpHelper pvpHelper;
    Context context;

    public int getParsingColorFromConfig(String key) {
        return Color.parseColor(getColorHexStringFromConfig(key));
    }

    /**
     * Uses defaultHex when the config has no valid colour for the key.
     */
    public int getParsingColorFromConfig(String key, String defaultHex) {
        // defaultHex goes straight to Color.parseColor, which throws IllegalArgumentException if
        // it is not a valid colour.
        String hex = configHex(key);
        return Color.parseColor(hex != null ? hex : defaultHex);
    }

    public String getColorHexStringFromConfig(String key) {
        String hex = configHex(key);
        if (hex != null) {
            return hex;
        }
        // "ackground" matches both "background" and "Background" keys.
        return key != null && key.contains("ackground") ? "#000000" : "#FFFFFF";
    }

    /**
     * The colour with its alpha replaced: transparency is a percentage (0 opaque, 100 invisible)
     * and is clamped to 0..100; e.g. 40 gives alpha 153.
     */
    public int getParsingColorTransparencyFromConfig(String key, int transparency) {
        int color = getParsingColorFromConfig(key);
        // -5 acts as 0 and 150 acts as 100.
        int percent = Math.max(0, Math.min(100, transparency));
        // Division is done in float before rounding, so 33 gives 170.85, rounded to 171.
        return Color.argb(Math.round(255 * (100 - percent) / 100f), Color.red(color), Color.green(color), Color.blue(color));
    }

    private String configHex(String key) {
        try {
            // A missing config, branding or colors entry, or a colors value that is not a Map,
            // throws here and counts as absent.
            Object value = ((Map<?, ?>) pvpHelper.getConfig().branding.get("colors")).get(key);
            // Only #RRGGBB and #AARRGGBB pass. Colour names that Color.parseColor would accept are
            // refused, so the fallback applies instead.
            if (value instanceof String && ((String) value).matches("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})")) {
                return (String) value;
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
