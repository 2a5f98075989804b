// Stand-in for the analytics SDK's UMConfigure: only keeps what it is given; sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile String appKey;
    private static volatile String channel;
    private static volatile boolean logEnabled;

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType,
            String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
    }

    public static void setLogEnabled(boolean enabled) {
        // Kept but never read: no SDK log output appears here.
        logEnabled = enabled;
    }

    /** The channel given to the last init. */
    public static String getChannel() {
        return channel;
    }
}
