// Stand-in for the ad SDK's TTNativeExpressAd: one banner express ad showing a placeholder block.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

public class TTNativeExpressAd extends StandInAd {
    private final MediationNativeManager manager = new MediationNativeManager(true, this::destroy);
    private ExpressAdInteractionListener interactionListener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        super(context, slot);
    }

    /** Render and interaction events of the express view. */
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** Never null. Its destroy() destroys this ad. */
    public MediationNativeManager getMediationManager() {
        return manager;
    }

    /** Does nothing in the stand-in. */
    public void uploadDislikeEvent(String event) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        interactionListener = listener;
    }

    public View getExpressAdView() {
        return adView();
    }

    /** Later, on the main thread: onRenderSuccess(getExpressAdView(), slot's express w/h in dp). */
    public void render() {
        // Render always succeeds; onAdShow, onAdClicked and onRenderFail are never called here,
        // while the real SDK reports show and click once the view is displayed or tapped.
        post(() -> {
            if (interactionListener != null) {
                interactionListener.onRenderSuccess(getExpressAdView(), slot.expressWidth, slot.expressHeight);
            }
        }, 0);
    }

    public void destroy() {
        release();
        interactionListener = null;
    }
}
