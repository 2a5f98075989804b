/*
 * Pager adapter with one extra leading page, so the page count is the number of categories plus
 * one. Page 0 is titled firstTitle and the others use category names. Every position gets a fresh
 * PageFragment. Because getItemPosition answers POSITION_NONE, each clear or addData rebuilds
 * every page. Only the current page is resumed.
 */
package cn.sollenia.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.sollenia.ad.MyAd;
import cn.sollenia.bean.TypeBean;
import cn.lvdou.vod.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab's pages: the first titled firstTitle, then one for each category.
 */
public class PagerFragmentAdapter extends FragmentStatePagerAdapter {
    private final String firstTitle;
    private final List<TypeBean> typeBeans = new ArrayList<>();

    public PagerFragmentAdapter(FragmentManager fm, String firstTitle) {
        // Only the page on screen is resumed; the other pages go no further than started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.firstTitle = firstTitle;
    }

    public void clear() {
        typeBeans.clear();
        notifyDataSetChanged();
    }

    public void addData(List<TypeBean> beans) {
        // Appends to the list: addData without a prior clear keeps the old categories and adds the
        // new ones after them.
        typeBeans.addAll(beans);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // position is ignored, so every page is the same ad page and only the titles differ.
        return new PageFragment();
    }

    @Override
    public int getCount() {
        // Even with no categories there is one page, the first one.
        return typeBeans.size() + 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Example with categories A and B: position 0 shows firstTitle, 1 shows A and 2 shows B.
        return position == 0 ? firstTitle : typeBeans.get(position - 1).getType_name();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild its existing pages after every change.
        return POSITION_NONE;
    }

    /**
     * A page: an ad container into which MyAd loads.
     */
    public static class PageFragment extends Fragment {
        private MyAd myAd;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.ad_container, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // A new MyAd is made each time the view is created and is loaded into the inflated
            // container.
            myAd = new MyAd(this, (ViewGroup) view);
            myAd.load();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Releases the ad with the view; a later view gets a new MyAd.
            myAd.destroy();
        }
    }
}
