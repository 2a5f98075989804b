// Stand-in for the ad SDK's MediationPrivacyConfig: mediation privacy switches.
package com.bytedance.sdk.openadsdk.mediation.init;

/** Defaults restrict nothing; the app overrides them. */
public abstract class MediationPrivacyConfig {
    public boolean isLimitPersonalAds() {
        return false;
    }

    public boolean isProgrammaticRecommend() {
        return true;
    }
}
