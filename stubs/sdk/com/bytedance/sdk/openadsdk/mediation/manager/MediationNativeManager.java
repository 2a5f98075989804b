// Stand-in for the ad SDK's MediationNativeManager: mediation side of a feed or banner ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationNativeManager {
    private final boolean express;
    private final Runnable release;

    /** {@code release} runs on {@link #destroy()}; it destroys the ad this manager belongs to. */
    public MediationNativeManager(boolean express, Runnable release) {
        this.express = express;
        this.release = release;
    }

    public boolean isExpress() {
        return express;
    }

    public void destroy() {
        release.run();
    }
}
