// Stand-in for the ad SDK's MediationFullScreenManager: mediation side of a full-screen video ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationFullScreenManager {
    private final Runnable release;

    /** {@code release} runs on {@link #destroy()}; it destroys the ad this manager belongs to. */
    public MediationFullScreenManager(Runnable release) {
        this.release = release;
    }

    public void destroy() {
        release.run();
    }
}
