/*
 * Loads one banner express ad for a SeekActivity and shows it in the activity's adContainerLayout.
 * load posts the request to the container; the load callback keeps the first ad and, when it has a
 * mediation manager, attaches the interaction and dislike listeners and calls render. Render
 * success puts the express view in a new frame with a close image over its top-start corner. The
 * close image and a dislike choice each empty the container. Load errors and the container width
 * are logged under the AdDebug tag.
 */
package cn.sollenia.ad;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.sollenia.ui.seek.SeekActivity;
import cn.lvdou.vod.R;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class SeekBannerAd {
    private SeekActivity activity;

    /**
     * First item of the latest loaded list; the interaction and dislike callbacks and destroy all
     * act on whatever this holds.
     */
    private TTNativeExpressAd ad;
    /**
     * Built on the first successful render and reused after that; destroy resets it so the next
     * render builds a new one.
     */
    private ImageView closeButton;

    public SeekBannerAd(SeekActivity activity) {
        this.activity = activity;
    }

    /**
     * Posting defers the request until the container has had a layout pass; the width is read only
     * for the log line after loading.
     */
    public void load() {
        // 必须延迟到view绘制完成之后
        activity.adContainerLayout.post(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        });
    }

    private void loadAd() {
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // The accepted express size is fixed at 300 by 45 instead of being taken from the
        // container, and one ad is requested.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getInstance().bannerAdId())
                .setExpressViewAcceptedSize(300, 45)
                .setAdCount(1)
                .build();

        //广告请求回调
        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (isActivityDestroy()) {
                    return;
                }
                // Only errors for a live activity reach the log; there is no retry and the
                // container is left as it was.
                Log.e("AdDebug", "Ad load failed, code: " + code + ", msg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (isActivityDestroy()) {
                    return;
                }
                // A null or empty list stores nothing and shows nothing.
                if (list != null && list.size() > 0) {
                    ad = list.get(0);

                    // Only a missing mediation manager stops the render; listeners are set first
                    // so the render result reaches them.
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
            public void onRenderFail(View view, String s, int i) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (isActivityDestroy()) {
                    return;
                }
                // The express view may still have a parent from an earlier render, and a view with
                // a parent cannot be added again, so it is detached first.
                View adView = ad.getExpressAdView();
                // 把ad中的view添加到指定容器中
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                // Clearing first leaves a single frame in the container even if render succeeds
                // more than once.
                activity.adContainerLayout.removeAllViews();
                FrameLayout frameLayout = new FrameLayout(activity);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                activity.adContainerLayout.addView(frameLayout);
                frameLayout.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

                // Clicking empties the container, express view included, without destroying the
                // ad.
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
                // A 100 by 100 pixel box at top-start with a 15-pixel start margin and no top
                // margin, added after the ad view so it draws above it.
                FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(100, 100);
                closeParams.gravity = Gravity.TOP | Gravity.START;
                closeParams.setMargins(15, 0, 0, 0);
                // A kept button still sits in the last render's frame, so it is detached first.
                if (closeButton.getParent() != null) {
                    ((ViewGroup) closeButton.getParent()).removeView(closeButton);
                }
                frameLayout.addView(closeButton, closeParams);
                closeButton.setVisibility(View.VISIBLE);
            }
        });

        // 关闭广告按钮回调，直接移除广告区域view
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int i, String s, boolean b) {
                // After the dislike is reported, the container is emptied the same way the close
                // image does it.
                if (isActivityDestroy()) {
                    return;
                }
                // 上报dislike不喜欢事件
                ad.uploadDislikeEvent("mediation_dislike_event");
                activity.adContainerLayout.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * True once the activity is destroyed, or if the instance was constructed with a null activity.
     */
    private boolean isActivityDestroy() {
        return activity == null || activity.isDestroyed();
    }

    /**
     * Both fields are null-checked, so destroy may run before any load; the container itself is
     * not cleared.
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
