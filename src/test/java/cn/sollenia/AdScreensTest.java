/*
 * Checks that each screen hosting an ad puts a single ad frame in its container, that the frame's
 * close or dislike control empties that container, that an ad instance can load again after being
 * closed, and that destroy and the full-screen listeners behave. AppTest starts the server first,
 * then startAds feeds the SDK the server's ad config before each test. Frames are found only by
 * child position, so the assertions depend on the order in which the ad classes add their views.
 */
package cn.sollenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sollenia.ad.HistoryAd;
import cn.sollenia.ad.MainKaipingAd;
import cn.sollenia.ad.MyAd;
import cn.sollenia.ad.SeekAd;
import cn.sollenia.ad.SeekBannerAd;
import cn.sollenia.ad.SeekOpenAd;
import cn.sollenia.ad.VideoDetailAd;
import cn.sollenia.ad.VideoDetailBannerAd;
import cn.sollenia.bean.TypeBean;
import cn.sollenia.ui.play.NewPlayActivity;
import cn.sollenia.ui.play.VideoDetailFragment;
import cn.sollenia.ui.score.PlayScoreActivity;
import cn.sollenia.ui.screen.ScreenActivity3;
import cn.sollenia.ui.seek.SeekActivity;
import cn.lvdou.vod.R;

import com.google.gson.Gson;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The screens that host the ads, with the ad SDK started on the server's ad config.
 */
public class AdScreensTest extends AppTest {

    @Before
    public void startAds() {
        // JUnit runs a superclass's @Before methods first, so the server and its URL already exist
        // when the SDK is started here.
        startAdSdk();
    }

    /**
     * @return the ad frame that the ad classes put in the container: the ad view, then the close
     * button
     */
    private static ViewGroup adFrame(ViewGroup container) {
        // The ad arrives asynchronously, so the looper is driven until the container has a child;
        // the test fails if none appears in time.
        waitFor(() -> container.getChildCount() > 0);
        return (ViewGroup) container.getChildAt(0);
    }

    /**
     * The dislike control is the second child of the ad view, which is the frame's first child;
     * the tests use it on the seek and play banner ads.
     */
    private static void dislike(ViewGroup frame) {
        ((ViewGroup) frame.getChildAt(0)).getChildAt(1).performClick();
    }

    @Test
    public void historyAdShowsWithACloseButtonThatEmptiesItsContainer() {
        PlayScoreActivity activity = Robolectric.buildActivity(PlayScoreActivity.class).setup().get();
        ViewGroup container = activity.findViewById(R.id.adContainerLayout);
        ViewGroup frame = adFrame(container);
        // Two children means the close button was added beside the ad view.
        assertEquals(2, frame.getChildCount());
        frame.getChildAt(1).performClick();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void seekScreenShowsItsFeedOrBannerAdAndADislikeEmptiesIt() {
        SeekActivity activity = Robolectric.buildActivity(SeekActivity.class).setup().get();
        ViewGroup frame = adFrame(activity.adContainerLayout);
        // The feed and banner ads share this container, so after both have had time to load
        // exactly one frame must remain.
        runFor(Duration.ofMillis(500));
        assertEquals(1, activity.adContainerLayout.getChildCount());
        dislike((ViewGroup) activity.adContainerLayout.getChildAt(0));
        assertEquals(0, activity.adContainerLayout.getChildCount());
    }

    @Test
    public void playScreenShowsTheBannerAndItsDetailTheFeedAd() {
        NewPlayActivity activity = Robolectric.buildActivity(NewPlayActivity.class).setup().get();
        ViewGroup banner = adFrame(activity.adContainerLayout);
        VideoDetailFragment detail = (VideoDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.play_detail);
        ViewGroup feed = adFrame(detail.adContainerLayout);
        // The banner's ad view begins with a TextView carrying the ad label.
        assertEquals("广告", ((TextView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0)).getText().toString());
        // Closing the feed ad empties only the fragment's container; the activity's banner stays
        // until it is disliked.
        feed.getChildAt(1).performClick();
        assertEquals(0, detail.adContainerLayout.getChildCount());
        dislike(banner);
        assertEquals(0, activity.adContainerLayout.getChildCount());
    }

    /**
     * Loads the ad twice on one instance, after the screen's own ads are in; each time the new
     * frame has its close button, which empties the container.
     */
    private static void loadTwice(Runnable load, ViewGroup container) {
        // Lets the screen's own ads arrive first, so a late one cannot land in the container in
        // the middle of the checks.
        runFor(Duration.ofMillis(500));
        // The second pass shows that a closed frame does not stop the same instance from showing
        // again.
        for (int i = 0; i < 2; i++) {
            load.run();
            runFor(Duration.ofMillis(500));
            // The frame is read without waiting, so the ad must load within the 500 ms just run.
            ViewGroup frame = (ViewGroup) container.getChildAt(0);
            assertEquals(2, frame.getChildCount());
            frame.getChildAt(1).performClick();
            assertEquals(0, container.getChildCount());
        }
    }

    @Test
    public void adsLoadAgainOnTheSameInstanceWithTheirCloseButton() {
        PlayScoreActivity score = Robolectric.buildActivity(PlayScoreActivity.class).setup().get();
        ViewGroup scoreContainer = score.findViewById(R.id.adContainerLayout);
        // The method reference is bound to one new HistoryAd on the screen's own container, so
        // both passes call load on that same instance.
        loadTwice(new HistoryAd(score, scoreContainer)::load, scoreContainer);
        SeekActivity seek = Robolectric.buildActivity(SeekActivity.class).setup().get();
        loadTwice(new SeekAd(seek)::load, seek.adContainerLayout);
        loadTwice(new SeekBannerAd(seek)::load, seek.adContainerLayout);
        NewPlayActivity play = Robolectric.buildActivity(NewPlayActivity.class).setup().get();
        loadTwice(new VideoDetailBannerAd(play)::load, play.adContainerLayout);
        VideoDetailFragment detail = (VideoDetailFragment) play.getSupportFragmentManager().findFragmentById(R.id.play_detail);
        loadTwice(new VideoDetailAd(detail)::load, detail.adContainerLayout);
        loadTwice(new MyAd(detail, detail.adContainerLayout)::load, detail.adContainerLayout);
    }

    @Test
    public void destroyReleasesTheAdsAndSilencesTheirListener() {
        ActivityController<PlayScoreActivity> controller = Robolectric.buildActivity(PlayScoreActivity.class).setup();
        ViewGroup frame = adFrame(controller.get().findViewById(R.id.adContainerLayout));
        // Taking the activity through pause, stop and destroy runs onDestroy, after which the
        // frame holds a single child.
        controller.pause().stop().destroy();
        assertEquals(1, frame.getChildCount());

        // A one-element array lets the lambda count, since captured locals must be effectively
        // final.
        int[] finished = {0};
        // get without setup gives an activity that has not run onCreate; it only serves as the
        // ad's host.
        MainKaipingAd kaipingAd = new MainKaipingAd(Robolectric.buildActivity(MainActivity.class).get());
        kaipingAd.setListener(() -> finished[0]++);
        kaipingAd.load();
        kaipingAd.destroy();
        // Three seconds of simulated time give a late callback the chance to arrive and be
        // counted.
        runFor(Duration.ofSeconds(3));
        assertEquals(0, finished[0]);
    }

    @Test
    public void fullScreenAdsTellTheirListenerOnceOnCloseOrLoadError() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).get();
        int[] finished = {0, 0};
        SeekOpenAd seekOpenAd = new SeekOpenAd(activity);
        seekOpenAd.setListener(() -> finished[0]++);
        seekOpenAd.load();
        MainKaipingAd kaipingAd = new MainKaipingAd(activity);
        kaipingAd.setListener(() -> finished[1]++);
        kaipingAd.load();
        waitFor(() -> finished[0] == 1 && finished[1] == 1);
        // The extra wait catches a second call to either listener after the first.
        runFor(Duration.ofSeconds(3));
        assertEquals(1, finished[0]);
        assertEquals(1, finished[1]);

        // With the ad config cleared, the next load cannot get an ad and must report the end
        // through its listener instead.
        cn.sollenia.ad.AdConfig.getInstance().setAdConfig(null);
        SeekOpenAd failing = new SeekOpenAd(activity);
        failing.setListener(() -> finished[0]++);
        failing.load();
        // The count goes from the 1 left by the first ad to 2, proving the failing load called its
        // listener exactly once.
        waitFor(() -> finished[0] == 2);
        runFor(Duration.ofSeconds(3));
        assertEquals(2, finished[0]);
    }

    @Test
    public void categoryScreenOpensWithItsName() {
        // start runs outside any activity; its intent is queued by Robolectric and taken back by
        // startedScreen. Only type_name is checked in the title.
        ScreenActivity3.start("", new Gson().fromJson("{\"type_name\":\"纪录片\",\"type_sort\":1,\"qx\":1}", TypeBean.class));
        ScreenActivity3 screen = Robolectric.buildActivity(ScreenActivity3.class, startedScreen()).setup().get();
        assertEquals("纪录片", screen.getTitle().toString());
    }
}
