// Stand-in for the ad SDK's TTFeedAd: one express feed ad showing a placeholder block.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

public class TTFeedAd extends StandInAd {
    private final MediationNativeManager manager = new MediationNativeManager(true, this::destroy);
    private MediationExpressRenderListener renderListener;

    TTFeedAd(Context context, AdSlot slot) {
        super(context, slot);
    }

    /** Always express. Its destroy() destroys this ad. */
    public MediationNativeManager getMediationManager() {
        return manager;
    }

    /** Does nothing in the stand-in. */
    public void uploadDislikeEvent(String event) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        renderListener = listener;
    }

    public View getAdView() {
        return adView();
    }

    /** Later, on the main thread: onRenderSuccess(getAdView(), slot's express w/h in dp, true). */
    public void render() {
        // Render always succeeds here, and onAdShow and onAdClick never come, whereas the real SDK
        // reports them when the ad is seen or tapped.
        post(() -> {
            if (renderListener != null) {
                renderListener.onRenderSuccess(getAdView(), slot.expressWidth, slot.expressHeight, true);
            }
        }, 0);
    }

    public void destroy() {
        release();
        renderListener = null;
    }
}
