// Stand-in for the ad SDK's TTAdConfig: the values given to TTAdSdk.init.
package com.bytedance.sdk.openadsdk;

/** Keeps the app ID, which decides whether the SDK starts. */
public final class TTAdConfig {
    private final String appId;

    private TTAdConfig(Builder b) {
        appId = b.appId;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            // Ignored here, as are useMediation and customController, unlike the SDK's builder,
            // which keeps them.
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            return this;
        }

        public Builder customController(TTCustomController controller) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
