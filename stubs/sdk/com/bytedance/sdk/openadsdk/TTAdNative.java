// Stand-in for the ad SDK's TTAdNative: loads placeholder ads, answering later on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

/**
 * Each load answers later on the main thread: a null slot or an empty code ID gets the error
 * callback (code 2, "code id is empty"), anything else one placeholder ad.
 */
public class TTAdNative {
    private static final int NO_CODE_ID = 2;
    private static final String NO_CODE_ID_MSG = "code id is empty";
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    /** Delivers one express feed ad through onFeedAdLoad. */
    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        if (noCodeId(slot)) {
            later(() -> listener.onError(NO_CODE_ID, NO_CODE_ID_MSG));
            return;
        }
        TTFeedAd ad = new TTFeedAd(context, slot);
        // Always one ad and no network request, unlike the SDK, which fetches ads and can report
        // no fill through onError; banner, splash and full-screen video loads below behave the
        // same way.
        ad.post(() -> listener.onFeedAdLoad(Collections.singletonList(ad)), 0);
    }

    /** Delivers one banner ad through onNativeExpressAdLoad. */
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        if (noCodeId(slot)) {
            later(() -> listener.onError(NO_CODE_ID, NO_CODE_ID_MSG));
            return;
        }
        TTNativeExpressAd ad = new TTNativeExpressAd(context, slot);
        ad.post(() -> listener.onNativeExpressAdLoad(Collections.singletonList(ad)), 0);
    }

    /** onSplashLoadSuccess, then (posted again) onSplashRenderSuccess. The timeout is not used. */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeoutMs) {
        if (noCodeId(slot)) {
            later(() -> listener.onSplashLoadFail(new CSJAdError(NO_CODE_ID, NO_CODE_ID_MSG)));
            return;
        }
        CSJSplashAd ad = new CSJSplashAd(context, slot);
        ad.post(() -> {
            listener.onSplashLoadSuccess(ad);
            ad.post(() -> listener.onSplashRenderSuccess(ad), 0);
        }, 0);
    }

    /** onFullScreenVideoAdLoad(ad), then (posted again) onFullScreenVideoCached(ad). */
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (noCodeId(slot)) {
            later(() -> listener.onError(NO_CODE_ID, NO_CODE_ID_MSG));
            return;
        }
        TTFullScreenVideoAd ad = new TTFullScreenVideoAd(context, slot);
        ad.post(() -> {
            listener.onFullScreenVideoAdLoad(ad);
            ad.post(() -> listener.onFullScreenVideoCached(ad), 0);
        }, 0);
    }

    private static boolean noCodeId(AdSlot slot) {
        return slot == null || slot.getCodeId() == null || slot.getCodeId().isEmpty();
    }

    private static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
