/*
 * Static helpers for string-keyed maps: reading a dotted path out of nested HashMaps, turning a
 * JSON object's top level into a map of strings, and building a UTF-8 URL-encoded query string
 * from a map.
 */
package com.evdevia.pvpclient.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PvpMapHelper {

    public static String getValueForKeyPath(HashMap map, String pathInHMAP) {
        return getValueForKeyPath(map, pathInHMAP, null);
    }

    /**
     * Handles one path segment per recursive call: "a.b.c" looks up a, then resolves "b.c" inside
     * it, until one segment is left, and that value's toString is returned. A missing or non-map
     * intermediate value, or a null leaf, gives the default.
     */
    public static String getValueForKeyPath(HashMap map, String pathInHMAP, String defaultStringIfNotFound) {
        String[] parts = pathInHMAP.split("\\.");
        ArrayList<String> lparts = new ArrayList<>(Arrays.asList(parts));


        if (lparts.size() > 0) {
            if (lparts.size() == 1) {
                Object value = map.get(lparts.get(0));
                if (value != null) {
                    defaultStringIfNotFound = value.toString();
                }
            } else {
                try {
                    HashMap temp = (HashMap) map.get(lparts.get(0));
                    lparts.remove(0);
                    return getValueForKeyPath(temp, TextUtils.join(".", lparts), defaultStringIfNotFound);
                } catch (Exception e) { }
            }
        }

        return defaultStringIfNotFound;
    }

    /**
     * Keeps only the top level, so nested objects or arrays become their JSON text through
     * getString. Invalid JSON gives an empty map.
     */
    public static HashMap<String, String> jsonToMap(String json) {
        HashMap<String, String> outMap = new HashMap<>();
        try {
            JSONObject keys = new JSONObject(json);
            Iterator keysIter = keys.keys();
            String keyValue, currentKey;
            while (keysIter.hasNext()) {
                currentKey = (String)keysIter.next();
                keyValue = keys.getString(currentKey);
                outMap.put(currentKey, keyValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return outMap;
    }

    /**
     * UTF-8 is a standard Java charset, so the checked exception is rethrown unchecked instead of
     * being declared.
     */
    static String urlEncodeUTF8(String s) {
        String encoded = null;
        try {
            encoded = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new UnsupportedOperationException(e);
        }
        return encoded;
    }

    /**
     * Joins key=value pairs with & in the map's iteration order, with both sides URL-encoded; for
     * example, {q: "a b"} gives q=a+b. A null key or value throws.
     */
    static String urlParamsEncodeUTF8(Map<?, ?> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(String.format("%s=%s",
                    PvpMapHelper.urlEncodeUTF8(entry.getKey().toString()),
                    PvpMapHelper.urlEncodeUTF8(entry.getValue().toString())
            ));
        }
        return sb.toString();
    }
}
