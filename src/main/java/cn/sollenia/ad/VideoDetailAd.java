/*
 * Loads one feed ad for a VideoDetailFragment and shows it in the fragment's adContainerLayout,
 * but only when the ad renders in express mode. load posts the request so the container is
 * measured first; the load callback keeps the first ad, attaches render and dislike listeners,
 * then calls render. Render success replaces the container's children with a new frame holding the
 * ad view and a close image. The close image and a dislike choice each empty the container, and
 * destroy releases the ad and detaches the button.
 */
package cn.sollenia.ad;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.sollenia.ui.play.VideoDetailFragment;
import cn.lvdou.vod.R;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import java.util.List;

public class VideoDetailAd {
    private VideoDetailFragment fragment;

    /**
     * First item of the latest loaded list; the render and dislike callbacks and destroy all act
     * on whatever this holds.
     */
    private TTFeedAd ad;
    /**
     * Built on the first successful render and reused after that; destroy resets it so the next
     * render builds a new one.
     */
    private ImageView closeButton;

    public VideoDetailAd(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Posting runs loadAd after the pending layout pass, so the container width read there is
     * measured rather than 0.
     */
    public void load() {
        // 必须延迟到view绘制完成之后
        fragment.adContainerLayout.post(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        });
    }

    private void loadAd() {
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(fragment.getActivity());
        // The container's pixel width is the accepted image width with height 0; one ad is
        // requested, so only index 0 is read below.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getInstance().informationAdId())          //广告位id
                .setImageAcceptedSize(fragment.adContainerLayout.getWidth(), 0)  //像素
                .setAdCount(1)
                .build();

        ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // Errors stop here with no retry, and the container keeps whatever it held.
                if (isActivityDestroy()) {
                    return;
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (isActivityDestroy()) {
                    return;
                }
                // A null or empty list leaves the ad field and the container unchanged.
                if (list != null && list.size() > 0) {
                    ad = list.get(0);

                    MediationNativeManager manager = ad.getMediationManager();
                    // Listeners are attached before render so its result reaches them; an ad that
                    // is not express-rendered is stored but never shown.
                    if (manager != null && manager.isExpress()) {
                        setListener();
                        ad.render();
                    }
                }
            }
        });
    }

    private void setListener() {
        ad.setExpressRenderListener(new MediationExpressRenderListener() {
            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height, boolean scale) {
                if (isActivityDestroy()) {
                    return;
                }
                // A view still attached from an earlier render cannot be added again, so it is
                // detached first.
                View adView = ad.getAdView();
                // 把ad中的view添加到指定容器中
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                // Clearing first leaves a single frame in the container even if render succeeds
                // more than once.
                fragment.adContainerLayout.removeAllViews();
                FrameLayout frameLayout = new FrameLayout(fragment.getActivity());
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                fragment.adContainerLayout.addView(frameLayout);
                frameLayout.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

                // Clicking empties the container, ad view included, without destroying the ad.
                if (closeButton == null) {
                    closeButton = new ImageView(fragment.getActivity());
                    closeButton.setImageResource(R.drawable.guanbi);
                    closeButton.setPadding(15, 0, 15, 0);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.adContainerLayout.removeAllViews();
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
        ad.setDislikeCallback(fragment.getActivity(), new TTAdDislike.DislikeInteractionCallback() {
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
                fragment.adContainerLayout.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * A fragment detached from its activity returns null here; each callback checks this before
     * touching views.
     */
    private boolean isActivityDestroy() {
        return fragment.getActivity() == null;
    }

    /**
     * Both fields are null-checked, so destroy may run before any load; the container is not
     * cleared here.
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
