// Stand-in for the ad SDK's TTAdManager: hands out ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    /** A loader whose ad views are built with the given context (an Activity). */
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
