// Stand-in for the ad SDK's TTFullScreenVideoAd: "plays" without a view and closes after a moment.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;

public class TTFullScreenVideoAd extends StandInAd {
    /** How long the stand-in "shows" before reporting the close. */
    private static final long SHOW_MS = 1500;
    private final MediationFullScreenManager manager = new MediationFullScreenManager(this::destroy);
    private FullScreenVideoAdInteractionListener interactionListener;
    private boolean shown;

    TTFullScreenVideoAd(Context context, AdSlot slot) {
        super(context, slot);
    }

    /** Events while the ad is shown. */
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        interactionListener = listener;
    }

    /** Once per ad: posts onAdShow, then onAdClose 1.5 s later. */
    public void showFullScreenVideoAd(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        // The activity is unused and nothing appears on screen; onVideoComplete, onSkippedVideo
        // and onAdVideoBarClick never come, unlike the real SDK, which opens its own full-screen
        // activity.
        post(() -> {
            if (interactionListener != null) {
                interactionListener.onAdShow();
            }
        }, 0);
        post(() -> {
            if (interactionListener != null) {
                interactionListener.onAdClose();
            }
        }, SHOW_MS);
    }

    /** Never null. Its destroy() destroys this ad. */
    public MediationFullScreenManager getMediationManager() {
        return manager;
    }

    public void destroy() {
        release();
        interactionListener = null;
    }
}
