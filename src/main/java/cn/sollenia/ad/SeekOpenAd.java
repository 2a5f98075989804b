/*
 * Loads one vertical full-screen video ad, shows it as soon as it arrives, and signals the end
 * through OnListener. Whichever success callback comes first, loaded or cached, stores the ad and
 * calls showAd; the later one finds the field set and returns. A load error or the ad closing
 * calls callFinish, which notifies the listener and then destroys, clearing it. setListener
 * therefore has to be called before load for the finish to be seen.
 */
package cn.sollenia.ad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class SeekOpenAd {
    /**
     * Assigned only while null and never reset, so each instance shows at most one ad.
     */
    private TTFullScreenVideoAd ad;
    private Activity activity;
    private OnListener listener;

    public SeekOpenAd(Activity activity) {
        this.activity = activity;
    }

    public void load() {
        loadAd();
    }

    private void loadAd() {
        AdSlot adSlot = new AdSlot.Builder()
               .setCodeId(AdConfig.getInstance().interstitialAdId())
               .setOrientation(TTAdConstant.VERTICAL) // 期望视频的播放方向
               .build();

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // With a destroyed activity the listener is not notified at all; otherwise a
                // failed load finishes just like a closed ad.
                if (isActivityDestroy()) {
                    return;
                }
                callFinish();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd fullScreenVideoAd) {
                // 加载成功回调
                if (isActivityDestroy()) {
                    return;
                }
                if (ad != null) {
                    return;
                }
                ad = fullScreenVideoAd;
                showAd();
            }

            // This overload has no ad argument and does nothing; the overload below receives the
            // ad and can show it.
            @Override
            public void onFullScreenVideoCached() {
                //视频缓存到本地的回调
            }

            //视频缓存到本地的回调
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
        // The interaction listener is set before showing so that the close callback is received.
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                //广告显示回调
            }

            @Override
            public void onAdVideoBarClick() {
                //广告点击回调
            }

            @Override
            public void onAdClose() {
                //广告关闭回调
                if (isActivityDestroy()) {
                    return;
                }
                callFinish();
            }

            @Override
            public void onVideoComplete() {
                //视频广告播放完成的回调
            }

            @Override
            public void onSkippedVideo() {
                //视频广告播放被跳过的回调
            }
        });

        ad.showFullScreenVideoAd(activity);
    }

    public void setListener(OnListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is called before destroy, because destroy sets it to null and a later call
     * would reach nobody.
     */
    private void callFinish() {
        if (listener != null) {
            listener.onFinish();
        }
        destroy();
    }

    /**
     * Only the mediation manager is destroyed; the ad field keeps its reference.
     */
    public void destroy() {
        listener = null;
        if (ad != null && ad.getMediationManager() != null) {
            ad.getMediationManager().destroy();
        }
    }

    /**
     * Reads activity directly, so the constructor argument must not be null.
     */
    private boolean isActivityDestroy() {
        return activity.isDestroyed();
    }

    public interface OnListener {
        void onFinish();
    }
}
