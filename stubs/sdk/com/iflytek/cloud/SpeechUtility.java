// Stand-in for the speech SDK's SpeechUtility: keeps the app ID from the init parameters.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static volatile SpeechUtility utility;
    private final String appId;

    private SpeechUtility(String appId) {
        this.appId = appId;
    }

    /**
     * Parses {@code params} ("key=value" pairs separated by commas) and keeps the appid value
     * (null when absent). The new instance replaces any earlier one.
     */
    public static SpeechUtility createUtility(Context context, String params) {
        String id = null;
        if (params != null) {
            for (String pair : params.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).trim().equals("appid")) {
                    id = pair.substring(eq + 1).trim();
                }
            }
        }
        // The context is unused and no speech engine is set up; only the appid value is kept.
        utility = new SpeechUtility(id);
        return utility;
    }

    /** The instance made by the last createUtility, or null. */
    public static SpeechUtility getUtility() {
        return utility;
    }

    public String getAppId() {
        return appId;
    }
}
