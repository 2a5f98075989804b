/*
 * Loads one banner express ad from the ad SDK and shows it in the play activity's ad container,
 * with a close button on top. load() queues the request; the load callback keeps the first ad,
 * attaches its listeners through setListener(), then calls render(). On render success the ad view
 * goes into a fresh frame inside the container, with the close button placed in the top-left
 * corner. Tapping the close button or picking a dislike option clears the container, and destroy()
 * releases the ad and detaches the button.
 */
package cn.sollenia.ad;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.sollenia.ui.play.NewPlayActivity;
import cn.lvdou.vod.R;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class VideoDetailBannerAd {

    private NewPlayActivity activity;
    private TTNativeExpressAd ad;
    private ImageView closeButton;

    public VideoDetailBannerAd(NewPlayActivity activity) {
        this.activity = activity;
    }

    public void load() {
        // Posting the request to the container's view queue delays the load until the UI thread
        // has worked through the tasks already queued for that view, such as pending layout.
        activity.adContainerLayout.post(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        });
    }

    private void loadAd() {
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // Only one ad is requested, using the banner id from AdConfig; 300 by 45 is the express
        // view size passed to the SDK.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getInstance().bannerAdId())
                .setExpressViewAcceptedSize(300, 45)
                .setAdCount(1)
                .build();
        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (isActivityDestroy()) {
                    return;
                }
                Log.e("AdDebug", "Ad load failed, code: "+code+", msg: "+message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Callbacks come back asynchronously, so each one returns early once the activity
                // is destroyed.
                if (isActivityDestroy()) {
                    return;
                }

                if (ads != null && ads.size() > 0) {
                    // Only the first ad is kept, and it is stored in the field so the listeners
                    // and destroy() can reach it; the listeners are attached before render() so
                    // that the render callbacks are received.
                    ad = ads.get(0);
                    // An ad whose mediation manager is null is neither rendered nor shown.
                    if (ad.getMediationManager() != null) {
                        Log.d("AdDebug", "Container width: " + activity.adContainerLayout.getWidth());
                        setListener();
                        ad.render();
                    }
                }
            }
        });
    }

    private void setListener() {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (isActivityDestroy()) {
                    return;
                }

                // The ad view may still be attached from an earlier render, and addView fails on a
                // view that already has a parent.
                View adView = ad.getExpressAdView();
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                // Clearing the container first keeps repeated renders from stacking frames.
                activity.adContainerLayout.removeAllViews();
                FrameLayout root = new FrameLayout(activity);
                FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                activity.adContainerLayout.addView(root, rootParams);

                root.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // The button is built once and reused for later renders; its click clears the
                // container, which removes the frame with the ad and the button.
                if (closeButton == null) {
                    closeButton = new ImageView(activity);
                    closeButton.setImageResource(R.drawable.guanbi);
                    closeButton.setPadding(15, 0, 15, 5);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.adContainerLayout.removeAllViews();
                        }
                    });
                }

                // A 100 by 100 pixel box at the top-left of the frame, 15 pixels in from the left
                // edge.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);
                params.gravity = Gravity.START | Gravity.TOP;
                params.setMargins(15, 0, 0, 0);

                // A kept button still sits in the last render's frame, so it is detached first.
                if (closeButton.getParent() != null) {
                    ((ViewGroup) closeButton.getParent()).removeView(closeButton);
                }
                root.addView(closeButton, params);
                closeButton.setVisibility(View.VISIBLE);
            }
        });

        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                if (isActivityDestroy()) {
                    return;
                }
                // The dislike is reported to the SDK before the banner is removed.
                ad.uploadDislikeEvent("mediation_dislike_event");

                activity.adContainerLayout.removeAllViews();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        });
    }

    /**
     * A null activity is treated the same as a destroyed one.
     */
    private boolean isActivityDestroy() {
        return activity == null || activity.isDestroyed();
    }

    /**
     * The ad field is not cleared here, while the button is detached and set to null, so a later
     * render would build a new one.
     */
    public void destroy() {
        if (ad != null) {
            ad.destroy();
        }

        if (closeButton != null) {
            if (closeButton.getParent() != null) {
                ((ViewGroup) closeButton.getParent()).removeView(closeButton);
            }

            closeButton = null;
        }
    }
}
