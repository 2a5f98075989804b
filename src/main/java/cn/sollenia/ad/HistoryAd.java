/*
 * Loads one native feed ad into a caller-supplied container and shows it there with a close
 * button. load queues loadAd, which requests a single ad as wide as the screen; onFeedAdLoad keeps
 * the first ad and, when mediation reports it as express, attaches listeners and then renders it.
 * onRenderSuccess swaps the container's content for a new FrameLayout holding the ad view and the
 * close button. Each callback that touches the UI returns early once the activity's fragment
 * manager is destroyed, and destroy releases the ad and detaches the button but leaves the
 * container as it is.
 */
package cn.sollenia.ad;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.sollenia.ui.score.PlayScoreActivity;
import cn.lvdou.vod.R;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import java.util.List;

public class HistoryAd {
    private PlayScoreActivity activity;
    private ViewGroup adContainerLayout;
    /**
     * Holds only the most recently loaded ad; destroy releases this one.
     */
    private TTFeedAd ad;
    /**
     * Built on the first successful render and reused by later renders until destroy clears it.
     */
    private ImageView closeButton;

    public HistoryAd(PlayScoreActivity activity, ViewGroup adContainerLayout) {
        this.activity = activity;
        this.adContainerLayout = adContainerLayout;
    }

    public void load() {
        // post queues loadAd on the container's UI thread instead of running it during the
        // caller's current work.
        adContainerLayout.post(() -> loadAd());
    }

    private void loadAd() {
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        // The requested image width is the screen width in pixels with height 0, so a
        // 1080-pixel-wide screen asks for 1080x0.
        int imageWidth = activity.getResources().getDisplayMetrics().widthPixels;
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(AdConfig.getInstance().informationAdId())
                .setImageAcceptedSize(imageWidth, 0)
                .setAdCount(1)
                .build();

        adNative.loadFeedAd(slot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                // Errors are ignored whether or not the activity is alive, so the container keeps
                // whatever it showed before.
                if (activity.getSupportFragmentManager().isDestroyed()) {
                    return;
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                if (activity.getSupportFragmentManager().isDestroyed()) {
                    return;
                }
                // An empty or null list leaves ad unchanged and shows nothing.
                if (ads == null || ads.size() <= 0) {
                    return;
                }
                ad = ads.get(0);
                MediationNativeManager mediationManager = ad.getMediationManager();
                // A non-express ad is stored in ad but never rendered or added to the container.
                if (mediationManager != null && mediationManager.isExpress()) {
                    // Listeners go on before render so the render result and dislike choice are
                    // not missed.
                    setListener();
                    ad.render();
                }
            }
        });
    }

    private void setListener() {
        ad.setExpressRenderListener(new MediationExpressRenderListener() {

            @Override
            public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                if (activity.getSupportFragmentManager().isDestroyed()) {
                    return;
                }
                // Uses the ad's own view rather than the view argument of this callback.
                View adView = ad.getAdView();
                // Android lets a view have only one parent, so a view still attached from an
                // earlier render must be detached before it is added again.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                // Clears any earlier frame so the container holds only this render.
                adContainerLayout.removeAllViews();
                FrameLayout frameLayout = new FrameLayout(activity);
                FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                adContainerLayout.addView(frameLayout, parentParams);
                FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                frameLayout.addView(adView, adParams);
                // The click clears the whole container, removing the frame, ad view and button
                // together.
                if (closeButton == null) {
                    closeButton = new ImageView(activity);
                    closeButton.setImageResource(R.drawable.guanbi);
                    closeButton.setPadding(15, 5, 15, 5);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            adContainerLayout.removeAllViews();
                        }
                    });
                }

                // The 100x100 size, margins and padding are raw pixels, so the button's physical
                // size differs between screen densities.
                FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams(100, 100);
                closeButtonParams.gravity = Gravity.TOP | Gravity.START;
                closeButtonParams.setMargins(15, 15, 0, 0);
                // A kept button still sits in the last render's frame, so it is detached first.
                if (closeButton.getParent() != null) {
                    ((ViewGroup) closeButton.getParent()).removeView(closeButton);
                }
                frameLayout.addView(closeButton, closeButtonParams);
                closeButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdShow() {
            }
        });
        // Choosing a dislike reason reports the event to mediation and then removes the ad from
        // the container.
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {

            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int i, String s, boolean b) {
                if (activity.getSupportFragmentManager().isDestroyed()) {
                    return;
                }
                ad.uploadDislikeEvent("mediation_dislike_event");
                adContainerLayout.removeAllViews();
            }

            @Override
            public void onCancel() {
            }

        });
    }

    /**
     * Safe to call before any load, since both fields are checked for null; the container's
     * children are not removed here.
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
