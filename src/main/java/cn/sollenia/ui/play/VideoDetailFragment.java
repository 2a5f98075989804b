/*
 * Fragment whose entire view is the ad_container layout, kept in adContainerLayout. onViewCreated
 * creates and loads VideoDetailAd, and onDestroyView releases it, so each new view gets its own
 * ad.
 */
package cn.sollenia.ui.play;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.sollenia.ad.VideoDetailAd;
import cn.lvdou.vod.R;

/**
 * Video detail: holds the detail feed ad; the detail itself is not part of this code.
 */
public class VideoDetailFragment extends Fragment {

    public ViewGroup adContainerLayout;
    private VideoDetailAd videoDetailAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is the container itself and is stored before it is returned.
        adContainerLayout = (ViewGroup) inflater.inflate(R.layout.ad_container, container, false);
        return adContainerLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so adContainerLayout is already set when the ad is created.
        videoDetailAd = new VideoDetailAd(this);
        videoDetailAd.load();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ad that belongs to this view; the next view creation makes a new one.
        videoDetailAd.destroy();
    }
}
