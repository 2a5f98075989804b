// Stand-in helper for the ad SDK's ad objects (no public counterpart): shared state and placeholder view.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Base of the stand-in ads: main-thread delivery, the destroyed flag, and the placeholder view. */
abstract class StandInAd {
    final Context context;
    final AdSlot slot;
    TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private boolean destroyed;
    private View adView;

    StandInAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    /** Runs {@code r} later on the main thread, unless this ad is destroyed by then. */
    final void post(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!destroyed) {
                r.run();
            }
        }, delayMs);
    }

    final boolean isDestroyed() {
        return destroyed;
    }

    /** After this no callback of the ad is delivered. */
    void release() {
        destroyed = true;
        dislikeCallback = null;
    }

    /** The feed/banner placeholder, built once; its 不感兴趣 control reports a dislike. */
    final View adView() {
        if (adView == null) {
            LinearLayout block = block(context, "不感兴趣");
            // Reports onSelected at once with position 0, without the dislike dialog and onShow of
            // the SDK's own flow.
            block.getChildAt(1).setOnClickListener(v -> {
                if (!destroyed && dislikeCallback != null) {
                    dislikeCallback.onSelected(0, "不感兴趣", false);
                }
            });
            adView = block;
        }
        return adView;
    }

    /** A coloured block with the word 广告 and, on the right, {@code action} (child 1). */
    static LinearLayout block(Context c, String action) {
        int pad = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12, c.getResources().getDisplayMetrics());
        LinearLayout box = new LinearLayout(c);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setBackgroundColor(0xFF4A7BD0);
        box.setMinimumHeight(pad * 5);
        box.setPadding(pad, pad, pad, pad);
        TextView label = new TextView(c);
        label.setText("广告");
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        label.setGravity(Gravity.CENTER);
        box.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        TextView act = new TextView(c);
        act.setText(action);
        act.setTextColor(Color.WHITE);
        act.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        act.setPadding(pad, pad / 2, pad, pad / 2);
        box.addView(act, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return box;
    }
}
