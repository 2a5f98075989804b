/*
 * BaseActivity's onCreate shows activity_main. Then HomeFragmentC is placed in main_container and
 * MainKaipingAd is created and loaded. Back goes first to the fragment, through BackMainFragment,
 * and leaves the screen only when the fragment does not consume it. The ad is released in
 * onDestroy.
 */
package cn.sollenia;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.sollenia.ad.MainKaipingAd;
import cn.sollenia.base.BackMainFragment;
import cn.sollenia.base.BaseActivity;
import cn.sollenia.ui.home.HomeFragmentC;
import cn.lvdou.vod.R;

/**
 * Main screen: shows the home tab, and the home full-screen ad when it opens.
 */
public class MainActivity extends BaseActivity {

    private MainKaipingAd mainKaipingAd;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // commit is asynchronous, so the fragment's view exists only after the transaction runs on
        // the main looper.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, HomeFragmentC.newInstance())
                .commit();
        mainKaipingAd = new MainKaipingAd(this);
        mainKaipingAd.load();
    }

    /**
     * The shown fragment gets Back first; the screen is left only when it does not use it up.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
        // instanceof is false for null, so when no fragment is present Back leaves the screen
        // directly.
        if (fragment instanceof BackMainFragment && ((BackMainFragment) fragment).onBackPressedSupport()) {
            return;
        }
        onBackPressedSupport();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mainKaipingAd is always set in onCreate, so it is non-null here.
        mainKaipingAd.destroy();
    }
}
