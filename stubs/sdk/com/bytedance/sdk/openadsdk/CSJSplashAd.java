// Stand-in for the ad SDK's CSJSplashAd: a placeholder splash that closes on tap or after 3 s.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class CSJSplashAd extends StandInAd {
    /** closeType when the user taps the splash (skip). */
    private static final int CLOSE_SKIP = 1;
    /** closeType when the count-down runs out. */
    private static final int CLOSE_COUNT_DOWN = 2;
    private static final long COUNT_DOWN_MS = 3000;
    private SplashAdListener splashListener;
    private View splashView;
    private boolean shown;
    private boolean closed;

    CSJSplashAd(Context context, AdSlot slot) {
        super(context, slot);
    }

    /** Events of the shown splash. */
    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public void setSplashAdListener(SplashAdListener listener) {
        splashListener = listener;
    }

    /**
     * Adds the placeholder (with 跳过) to {@code container}, posts onSplashAdShow and starts the
     * count-down. A tap closes with closeType 1, the count-down with 2; close is reported once.
     * The view stays in the container; removing it is the app's job.
     */
    public void showSplashView(ViewGroup container) {
        if (container == null || isDestroyed()) {
            return;
        }
        if (splashView == null) {
            // Shows a plain block with 跳过 where the SDK renders the ad itself, and closes after
            // this stub's own fixed 3 s.
            splashView = block(context, "跳过");
            splashView.setOnClickListener(v -> close(CLOSE_SKIP));
        }
        if (splashView.getParent() instanceof ViewGroup) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
        container.addView(splashView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (shown) {
            return;
        }
        shown = true;
        post(() -> {
            if (splashListener != null && !closed) {
                splashListener.onSplashAdShow(this);
            }
        }, 0);
        post(() -> close(CLOSE_COUNT_DOWN), COUNT_DOWN_MS);
    }

    private void close(int closeType) {
        if (closed || isDestroyed()) {
            return;
        }
        closed = true;
        if (splashListener != null) {
            splashListener.onSplashAdClose(this, closeType);
        }
    }

    public void destroy() {
        release();
        splashListener = null;
    }
}
