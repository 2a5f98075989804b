/*
 * Loads one portrait full-screen video ad and shows it as soon as the SDK hands it over, then
 * reports the end through OnListener. The ad can arrive through onFullScreenVideoAdLoad or the
 * one-argument cached callback; the null check on ad makes only the first arrival show. An error
 * or a close leads to callFinish, which notifies once and then destroys, and no callback acts
 * after the activity is destroyed.
 */
package cn.sollenia.ad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class MainKaipingAd {
    private Activity activity;
    private TTFullScreenVideoAd ad;
    private OnListener listener;

    public MainKaipingAd(Activity activity) {
        this.activity = activity;
    }

    public void load() {
        loadAd();
    }

    private void loadAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getInstance().mainkaipingAdId())
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                if (isActivityDestroy()) {
                    return;
                }
                callFinish();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd fullScreenVideoAd) {
                if (isActivityDestroy()) {
                    return;
                }
                // Stops a second delivery of the same load from showing the ad twice.
                if (ad != null) {
                    return;
                }
                ad = fullScreenVideoAd;
                showAd();
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd fullScreenVideoAd) {
                if (isActivityDestroy()) {
                    return;
                }
                if (ad != null) {
                    return;
                }
                ad = fullScreenVideoAd;
                showAd();
            }
        });
    }

    private void showAd() {
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose() {
                if (isActivityDestroy()) {
                    return;
                }
                callFinish();
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onSkippedVideo() {

            }
        });
        // The interaction listener is set first so the close that ends this flow is caught.
        ad.showFullScreenVideoAd(activity);
    }

    public void setListener(OnListener listener) {
        this.listener = listener;
    }

    /**
     * destroy nulls the listener, so a second callFinish does not notify again.
     */
    private void callFinish() {
        if (listener != null) {
            listener.onFinish();
        }
        destroy();
    }

    public void destroy() {
        listener = null;
        // Only the mediation manager is destroyed; ad stays set, so later load callbacks still
        // return at the null check.
        if (ad != null && ad.getMediationManager() != null) {
            ad.getMediationManager().destroy();
        }
    }

    // 是否销毁了
    private boolean isActivityDestroy() {
        // Checks only isDestroyed, so callbacks still act while the activity is finishing.
        return activity.isDestroyed();
    }

    public interface OnListener {
        public void onFinish();
    }
}
