// Stand-in for the X5 web core's QbSdk. The served SDK fetches its engine and settings from the
// maker's servers at run time, which can't be reached here; this one reports that the system
// WebView is used.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Starts the web core: here, reports at once (on the main looper) that no X5 core is loaded. */
public class QbSdk {

    /** What initX5Environment reports. */
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        });
    }
}
