// Stand-in for the ad SDK's entry point TTAdSdk: keeps the config, starts when it has an app ID.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Process-wide SDK state. No network: "starting" only checks that the config has an app ID. */
public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static volatile TTAdConfig config;
    private static volatile boolean ready;

    private TTAdSdk() {
    }

    /** Result of {@link #start}, delivered on the main thread. */
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    /** Keeps the config for {@link #start}. */
    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    /**
     * Answers, posted to the main looper, success() when init had a non-empty app ID, else
     * fail(1, "app id is empty"). The SDK is ready from the success answer on.
     */
    public static void start(Callback callback) {
        TTAdConfig c = config;
        // Any non-empty app ID passes here, while the real SDK fails start for an app ID its
        // servers don't accept.
        boolean ok = c != null && c.getAppId() != null && !c.getAppId().isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = ok;
            if (callback == null) {
                return;
            }
            if (ok) {
                callback.success();
            } else {
                callback.fail(1, "app id is empty");
            }
        });
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
