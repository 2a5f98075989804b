/*
 * Hosts the search screen's three ads. onCreate finds the shared container, then builds and loads
 * the feed, banner and full-screen ads in that order, and onDestroy releases all three. The ad
 * classes get only the activity, so the container is a public field assigned before any of them is
 * built, and the tests read the ads from it.
 */
package cn.sollenia.ui.seek;

import android.os.Bundle;
import android.view.ViewGroup;

import cn.sollenia.ad.SeekAd;
import cn.sollenia.ad.SeekBannerAd;
import cn.sollenia.ad.SeekOpenAd;
import cn.sollenia.base.BaseActivity;
import cn.lvdou.vod.R;

/**
 * 搜索. Holds the search screen's feed, banner and full-screen ads; the search itself is not part
 * of this code.
 */
public class SeekActivity extends BaseActivity {

    public ViewGroup adContainerLayout;
    private SeekAd seekAd;
    private SeekBannerAd seekBannerAd;
    private SeekOpenAd seekOpenAd;

    @Override
    protected int getLayoutResID() {
        return R.layout.ad_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adContainerLayout = findViewById(R.id.adContainerLayout);
        seekAd = new SeekAd(this);
        seekAd.load();
        seekBannerAd = new SeekBannerAd(this);
        seekBannerAd.load();
        seekOpenAd = new SeekOpenAd(this);
        seekOpenAd.load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        seekAd.destroy();
        seekBannerAd.destroy();
        seekOpenAd.destroy();
    }
}
