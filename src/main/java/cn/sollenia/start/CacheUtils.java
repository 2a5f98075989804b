/*
 * Saves one AdConfigObj as Gson JSON in the private preferences file "cache", under the key
 * "ad_config", and reads it back. saveAdConfig writes with apply, so the value is readable at once
 * while the disk write finishes later.
 */
package cn.sollenia.start;

import android.content.Context;

import cn.sollenia.bean.AdConfigObj;

import com.google.gson.Gson;

/**
 * Keeps the last ad config as JSON in preferences.
 */
public class CacheUtils {
    private static final String PREFS_NAME = "cache";
    private static final String KEY_AD_CONFIG = "ad_config";

    /**
     * @return the saved config, or null when none was saved
     */
    public static AdConfigObj getAdConfig(Context context) {
        String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_AD_CONFIG, null);
        // A saved string that is not valid JSON for AdConfigObj makes fromJson throw.
        return json == null ? null : new Gson().fromJson(json, AdConfigObj.class);
    }

    public static void saveAdConfig(Context context, AdConfigObj adConfig) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_AD_CONFIG, new Gson().toJson(adConfig)).apply();
    }
}
