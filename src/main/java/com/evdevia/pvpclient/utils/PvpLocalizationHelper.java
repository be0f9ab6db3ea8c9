/*
 * Stores the app's language in shared preferences and applies it. getLanguage reads the stored
 * code, setLanguage stores a code and pushes it into the default Locale and the context's resource
 * configuration, and localizedString looks up text in a per-language asset named
 * translation-<code>.json. sharedPreferences and context are not set here, so they must be filled
 * in before any method runs, as the PvpLocalizationHelper_ singleton does.
 */
package com.evdevia.pvpclient.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;

import com.evdevia.pvpclient.models.PvpHelper;
import com.evdevia.pvpclient.models.SharedPreferences_;

import java.io.InputStream;
import java.text.Bidi;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class PvpLocalizationHelper {
    SharedPreferences_ sharedPreferences;
    String PVP_LOCALIZATION_HELPER = "PVP_LOCALIZATION_HELPER";
    public static String PREFS_KEY_USER_LANGUAGE = "userLanguage";
    Context context;

    public PvpLocalizationHelper() {
    }

    /**
     * Maps the old Hebrew code iw to he. An empty stored value falls back to the stored default
     * language, or to en when no default is stored; for example, an empty value with no default
     * gives "en".
     */
    public String getLanguage() {
        String userLanguage = this.sharedPreferences.currentLanguage().get();
        if (userLanguage.equals("iw")) {
            userLanguage = "he";
        }

        if (userLanguage == null || userLanguage.length() == 0) {
            userLanguage = this.sharedPreferences.defaultLanguage().getOr("en");
        }

        return userLanguage;
    }

    public String getLanguageName() {
        return this.getLanguageName(this.getLanguage());
    }

    /**
     * Names the language in that language and upper-cases the first letter, so "fr" gives
     * "français" and then "Français". An empty display name makes substring throw.
     */
    public String getLanguageName(String languageShort) {
        Locale locale = new Locale(languageShort);
        String languageName = locale.getDisplayLanguage(locale);
        languageName = languageName.substring(0, 1).toUpperCase() + languageName.substring(1);
        return languageName;
    }

    public Locale getLocale() {
        return new Locale(this.getLanguage());
    }

    public boolean isRtlEnabled() {
        return this.sharedPreferences.rtlEnabled().get();
    }

    /**
     * Matches by substring, so a code such as ar_EG or he-IL also counts as right-to-left.
     */
    public boolean isRtl() {
        String langCode = this.getLanguage();
        return langCode.contains("iw") || langCode.contains("he") || langCode.contains("ar");
    }

    public void setCurrentLanguage() {
        this.setLanguage(this.getLanguage());
    }

    /**
     * Stores the code first, so getLanguage and isRtl further down already see the new value. It
     * then sets the JVM default locale and the resource configuration's locale and layout
     * direction.
     */
    public void setLanguage(String langCode) {
        this.sharedPreferences.currentLanguage().put(langCode);
        PvpHelper.pvpLog(this.PVP_LOCALIZATION_HELPER, "Changing currentLanguage to: " + langCode, PvpHelper.logType.info, true);
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLayoutDirection(locale);
        config.locale = locale;
        this.context.getResources().updateConfiguration(config, this.context.getResources().getDisplayMetrics());
        if (this.isRtl() && this.isRtlEnabled()) {
            Bidi newBidi = new Bidi(langCode, Bidi.DIRECTION_DEFAULT_RIGHT_TO_LEFT);
            newBidi.isRightToLeft();
        } else {
            Bidi newBidi = new Bidi(langCode, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
            newBidi.isLeftToRight();
        }

        this.setRtlIfNeeded();
    }

    public void setRtlIfNeeded() {
        if (this.isRtl()) {
            this.isRtlEnabled();
        }
    }

    /**
     * Loads the whole translation file for the current language on every call and returns the
     * value of the first key that equals the input, ignoring case. The input comes back unchanged
     * when it is null, empty or not found, or when the file cannot be read.
     */
    public String localizedString(String originalString) {
        if (originalString != null && !originalString.equals("")) {
            JSONObject translation = this.loadTranslationJSON(this.getLanguage());

            try {
                Iterator iter = translation.keys();

                while(iter.hasNext()) {
                    String key = (String)iter.next();
                    if (key.equalsIgnoreCase(originalString)) {
                        originalString = translation.getString(key);
                        break;
                    }
                }
            } catch (Exception e) {
            }

            return originalString;
        } else {
            return originalString;
        }
    }

    /**
     * Always starts with en, then adds the code from each root asset named
     * translation-<code>.json; for example, translation-de.json adds de. A translation-en.json
     * file does not add en a second time. If listing the assets fails, the result is just en.
     */
    public List<String> availableLanguages() {
        List<String> result = new ArrayList();
        result.add("en");
        AssetManager mngr = this.context.getAssets();

        try {
            String[] files = mngr.list("");
            int count = files.length;

            for(int i = 0; i < count; ++i) {
                String fn = files[i];
                if (fn.startsWith("translation-") && fn.endsWith(".json")) {
                    String langCode = fn.replaceAll("translation-", "").replaceAll(".json", "");
                    if (!langCode.equals("en")) {
                        result.add(langCode);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Decodes the asset as UTF-8 JSON. Any failure, such as no file for the language or invalid
     * JSON, gives an empty object, which makes localizedString return its input.
     */
    private JSONObject loadTranslationJSON(String lang) {
        JSONObject json = new JSONObject();

        try {
            AssetManager mngr = this.context.getAssets();
            InputStream is = mngr.open("translation-" + lang + ".json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String encodedJson = new String(buffer, "UTF-8");
            json = new JSONObject(encodedJson);
            return json;
        } catch (Exception e) {
            return json;
        }
    }
}
