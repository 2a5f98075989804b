/*
 * Play screen. BaseActivity shows activity_new_play, then the ad container is looked up,
 * VideoDetailFragment is placed in play_detail, and VideoDetailBannerAd is created and loaded. The
 * banner ad is released in onDestroy.
 */
package cn.sollenia.ui.play;

import android.os.Bundle;
import android.view.ViewGroup;

import cn.sollenia.ad.VideoDetailBannerAd;
import cn.sollenia.base.BaseActivity;
import cn.lvdou.vod.R;

/**
 * Play screen: the banner ad above the video detail; the player is not part of this code.
 */
public class NewPlayActivity extends BaseActivity {

    public ViewGroup adContainerLayout;
    private VideoDetailBannerAd videoDetailBannerAd;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_new_play;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate has shown the layout; it is null if the layout has no
        // adContainerLayout.
        adContainerLayout = findViewById(R.id.adContainerLayout);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.play_detail, new VideoDetailFragment())
                .commit();
        // Created after the fragment transaction is queued; because commit is asynchronous, the
        // fragment's view does not exist yet at this point.
        videoDetailBannerAd = new VideoDetailBannerAd(this);
        videoDetailBannerAd.load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoDetailBannerAd is always set in onCreate, so it is non-null here.
        videoDetailBannerAd.destroy();
    }
}
