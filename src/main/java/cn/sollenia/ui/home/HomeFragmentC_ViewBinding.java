/*
 * ButterKnife binder for HomeFragmentC. The constructor looks up every field's view in source and
 * assigns it to the target. It also attaches debounced click listeners that call onXiazaiClick,
 * allScreen and playScore. unbind nulls every field and detaches those listeners. The three
 * clickable views are kept here so their listeners can be removed even after the target's fields
 * are cleared.
 */
package cn.sollenia.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lvdou.vod.R;

import com.google.android.material.tabs.TabLayout;
import com.sunfusheng.marqueeview.MarqueeView;

/**
 * Binds the home tab's views and its history, download and 全部 buttons to HomeFragmentC.
 */
public class HomeFragmentC_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null means the bindings are already cleared.
     */
    private HomeFragmentC target;

    /**
     * Kept so unbind can detach this view's listener.
     */
    private View xiazaiView;

    private View tv_home_allView;

    private View iv_home_historyView;

    /**
     * Each lookup throws if the view is missing from the layout, so the layout must contain every
     * id named here.
     */
    public HomeFragmentC_ViewBinding(final HomeFragmentC target, View source) {
        this.target = target;

        View view;
        target.tl_home = Utils.findRequiredViewAsType(source, R.id.tl_home, "field 'tl_home'", TabLayout.class);
        target.vp_home = Utils.findRequiredViewAsType(source, R.id.vp_home, "field 'vp_home'", ViewPager.class);
        // The view serves both as a field and as a click target, so it is looked up once, then
        // cast and given a listener.
        view = Utils.findRequiredView(source, R.id.xiazai, "field 'xiazai' and method 'onXiazaiClick'");
        target.xiazai = Utils.castView(view, R.id.xiazai, "field 'xiazai'", ImageView.class);
        xiazaiView = view;
        // A second click that arrives before the first one's re-enable has run on the main thread
        // is dropped, so a double tap calls onXiazaiClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes on the clicked view.
                target.onXiazaiClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_home_all, "field 'tv_home_all' and method 'allScreen'");
        target.tv_home_all = Utils.castView(view, R.id.tv_home_all, "field 'tv_home_all'", TextView.class);
        tv_home_allView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // allScreen takes no arguments, so the clicked view is not passed.
                target.allScreen();
            }
        });
        // Each plain field lookup also checks the type, and throws if the view has a different
        // class.
        target.tv_home_seek = Utils.findRequiredViewAsType(source, R.id.tv_home_seek, "field 'tv_home_seek'", MarqueeView.class);
        target.iv_home_top_bg = Utils.findRequiredViewAsType(source, R.id.iv_home_top_bg, "field 'iv_home_top_bg'", ImageView.class);
        target.conPlayHis = Utils.findRequiredViewAsType(source, R.id.conPlayHis, "field 'conPlayHis'", ConstraintLayout.class);
        target.tvHis = Utils.findRequiredViewAsType(source, R.id.tvHis, "field 'tvHis'", TextView.class);
        target.tvHis1 = Utils.findRequiredViewAsType(source, R.id.tvHis1, "field 'tvHis1'", TextView.class);
        target.imgClosHis = Utils.findRequiredViewAsType(source, R.id.imgClosHis, "field 'imgClosHis'", ImageView.class);
        target.home_logo = Utils.findRequiredViewAsType(source, R.id.home_logo, "field 'home_logo'", ImageView.class);
        // Bound as a field only; no listener is attached to it here.
        target.iv_home_download = Utils.findRequiredViewAsType(source, R.id.iv_home_download, "field 'iv_home_download'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_home_history, "field 'iv_home_history' and method 'playScore'");
        target.iv_home_history = Utils.castView(view, R.id.iv_home_history, "field 'iv_home_history'", ImageView.class);
        iv_home_historyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // playScore takes no arguments.
                target.playScore();
            }
        });
        target.wqddg_line = Utils.findRequiredViewAsType(source, R.id.wqddg_line, "field 'wqddg_line'", LinearLayout.class);
    }

    /**
     * Clears every bound view and the three listeners. A second call throws because the target is
     * already null.
     */
    @Override
    public void unbind() {
        // The local copy lets the fields be cleared after this.target is nulled.
        HomeFragmentC target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled first, so a second unbind throws.
        this.target = null;

        target.tl_home = null;
        target.vp_home = null;
        target.xiazai = null;
        target.tv_home_all = null;
        target.tv_home_seek = null;
        target.iv_home_top_bg = null;
        target.conPlayHis = null;
        target.tvHis = null;
        target.tvHis1 = null;
        target.imgClosHis = null;
        target.home_logo = null;
        target.iv_home_download = null;
        target.iv_home_history = null;
        target.wqddg_line = null;

        // Removing the listeners ends the views' references to the target through the anonymous
        // listener classes.
        xiazaiView.setOnClickListener(null);
        xiazaiView = null;
        tv_home_allView.setOnClickListener(null);
        tv_home_allView = null;
        iv_home_historyView.setOnClickListener(null);
        iv_home_historyView = null;
    }
}
