/*
 * Shows the history screen's feed ad. The layout is only the ad container; onCreate wraps that
 * container in a HistoryAd and loads it, and onDestroy releases the ad after the base class has
 * torn down.
 */
package cn.sollenia.ui.score;

import android.os.Bundle;

import cn.sollenia.ad.HistoryAd;
import cn.sollenia.base.BaseActivity;
import cn.lvdou.vod.R;

/**
 * 播放记录. Holds the history feed ad; the record list is not part of this code.
 */
public class PlayScoreActivity extends BaseActivity {

    private HistoryAd historyAd;

    @Override
    protected int getLayoutResID() {
        return R.layout.ad_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyAd = new HistoryAd(this, findViewById(R.id.adContainerLayout));
        historyAd.load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        historyAd.destroy();
    }
}
