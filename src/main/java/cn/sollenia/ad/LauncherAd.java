/*
 * Shows a splash ad inside StartActivity's adContainerLayout and reports when the splash step is
 * over. load checks the activity state, SDK readiness, the TTAdNative instance and the splash id,
 * and calls onFinish on the first check that fails; otherwise loadAd runs on the UI thread.
 * Showing waits for render success, not load success, and the close listener is attached before
 * showSplashView. OnListener hears the end at most once because onFinish clears it, while
 * AdCallback hears onAdFailed or onAdClosed only for outcomes reported by the SDK, not for the
 * checks in load.
 */
package cn.sollenia.ad;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.sollenia.ui.start.StartActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class LauncherAd {
    private static final String TAG = "LauncherAd";
    
    private StartActivity activity;
    /**
     * Created in the constructor only if the SDK is already ready; load tries again before giving
     * up.
     */
    private TTAdNative mTTAdNative;
    private CSJSplashAd mCsjSplashAd;
    private OnListener onListener;
    private boolean isAdLoaded = false;
    private boolean isAdShowing = false;
    private AdCallback adCallback;

    public LauncherAd(StartActivity activity) {
        this.activity = activity;
        initAdNative();
    }

    private void initAdNative() {
        if (TTAdSdk.isSdkReady()) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        }
    }

    public void load() {
        // These early exits call only OnListener; AdCallback is not told about them.
        if (activity.isFinishing() || activity.isDestroyed()) {
            Log.e(TAG, "Activity is finishing or destroyed, skip ad load");
            onFinish();
            return;
        }

        if (!TTAdSdk.isSdkReady()) {
            Log.e(TAG, "TTAdSdk is not ready");
            onFinish();
            return;
        }

        // Covers a LauncherAd built before the SDK became ready.
        if (mTTAdNative == null) {
            initAdNative();
            if (mTTAdNative == null) {
                Log.e(TAG, "Failed to create TTAdNative");
                onFinish();
                return;
            }
        }

        // Checked both ways because the config getter may return null as well as "".
        String splashId = AdConfig.getInstance().splashAdId();
        if (splashId == null || splashId.isEmpty()) {
            Log.e(TAG, "Splash ad id is empty");
            onFinish();
            return;
        }

        // 在主线程中加载广告
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        });
    }

    private void prepareAdContainer() {
        ViewGroup adContainer = activity.adContainerLayout;
        if (adContainer == null) {
            Log.e(TAG, "Ad container is null");
            onFinish();
            return;
        }
        
        adContainer.setVisibility(View.VISIBLE);
        adContainer.removeAllViews();
        adContainer.bringToFront();
        adContainer.requestLayout();
        adContainer.invalidate();
    }

    private void loadAd() {
        // 获取屏幕尺寸
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        
        // 创建广告位配置
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getInstance().splashAdId())
                .setImageAcceptedSize(screenWidth, screenHeight)
                .setExpressViewAcceptedSize(screenWidth / displayMetrics.density, 
                                          screenHeight / displayMetrics.density)
                .build();

        // 加载开屏广告
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                Log.d(TAG, "Splash ad load success");
                // Load success alone shows nothing; display happens in onSplashRenderSuccess.
                isAdLoaded = true;
                // 广告加载成功,等待渲染完成
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                Log.e(TAG, "Splash ad load fail: " + csjAdError.getMsg() + " code: " + csjAdError.getCode());
                // The container is cleared only while the activity is alive, but the failure
                // callback and onFinish run either way.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.adContainerLayout.removeAllViews();
                }
                if (adCallback != null) {
                    adCallback.onAdFailed();
                }
                onFinish();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                Log.d(TAG, "Splash ad render success");
                
                // Returns without calling onFinish, so a listener waiting on a finished activity
                // is not notified.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                
                mCsjSplashAd = csjSplashAd;
                if (mCsjSplashAd == null) {
                    activity.adContainerLayout.removeAllViews();
                    onFinish();
                    return;
                }
                
                isAdShowing = true;
                
                // 先设置监听器
                setListener(mCsjSplashAd);
                
                // 显示广告
                csjSplashAd.showSplashView(activity.adContainerLayout);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                Log.e(TAG, "Splash ad render fail: " + csjAdError.getMsg() + " code: " + csjAdError.getCode());
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.adContainerLayout.removeAllViews();
                }
                if (adCallback != null) {
                    adCallback.onAdFailed();
                }
                onFinish();
            }
        }, 3000); // 超时时间3秒
    }


    private void setListener(CSJSplashAd csjSplashAd) {
        csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd ad) {
                Log.d(TAG, "Splash ad show");
            }

            @Override
            public void onSplashAdClick(CSJSplashAd ad) {
                Log.d(TAG, "Splash ad click");
            }

            @Override
            public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                // closeType is only logged; every close reason ends the step the same way.
                Log.d(TAG, "Splash ad close, reason: " + closeType);
                isAdShowing = false;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.adContainerLayout.removeAllViews();
                }
                
                // 通知广告关闭
                if (adCallback != null) {
                    adCallback.onAdClosed();
                }
                
                onFinish();
            }
        });
    }

    /**
     * Nulling onListener turns any later onFinish into a no-op; adCallback is kept and can still
     * fire.
     */
    public void destroy() {
        Log.d(TAG, "Destroy launcher ad");
        mCsjSplashAd = null;
        mTTAdNative = null;
        onListener = null;
    }

    /**
     * Clearing the listener after the call means repeated terminal callbacks produce a single
     * onFinish.
     */
    private void onFinish() {
        if (onListener != null) {
            onListener.onFinish();
            onListener = null;
        }
    }

    public void setOnListener(OnListener listener) {
        this.onListener = listener;
    }

    public void setAdCallback(AdCallback callback) {
        this.adCallback = callback;
    }

    public interface OnListener {
        void onFinish();
    }

    public interface AdCallback {
        void onAdClosed();
        void onAdFailed();
    }
}
