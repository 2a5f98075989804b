/*
 * Tests of the start-up controllers on their own, with MOGAI_BASE_URL pointed at the test server
 * and a bare FragmentActivity as host. They check how GetBlackListController turns a city name
 * into getQx(), how GetAdConfigController answers from the cache first and then from the server,
 * which slot IDs the AdConfig singleton hands out and when its SDK start succeeds, and how many
 * times RetryWhen resubscribes. The controllers are singletons or cache-backed, so state set in
 * one step carries into the next within a test.
 */
package cn.sollenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import cn.sollenia.ad.AdConfig;
import cn.sollenia.bean.AdConfigObj;
import cn.sollenia.network.RetryWhen;
import cn.sollenia.start.CacheUtils;
import cn.sollenia.start.GetAdConfigController;
import cn.sollenia.start.GetBlackListController;
import cn.sollenia.utils.OnGetListener;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start-up controllers that the start screen's steps rest on.
 */
public class StartUpControllersTest extends AppTest {
    private FragmentActivity activity;

    @Before
    public void chooseServer() {
        // Set before the activity and controllers are built, so their requests go to the test
        // server.
        ApiConfig.MOGAI_BASE_URL = server.baseUrl();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void blacklistMatchesTheCityWithOrWithoutShi() {
        GetBlackListController controller = GetBlackListController.getInstance();
        // Before the blacklist is loaded 深圳市 gives 1; after load 广州市 and null still give 1, while
        // 杭州, without 市, gives 2.
        controller.initBlack("深圳市");
        assertEquals(1, controller.getQx());
        boolean[] loaded = {false};
        controller.load(activity, () -> loaded[0] = true);
        waitFor(() -> loaded[0]);
        controller.initBlack("广州市");
        controller.initBlack(null);
        assertEquals(1, controller.getQx());
        controller.initBlack("杭州");
        assertEquals(2, controller.getQx());
    }

    @Test
    public void adConfigComesFromTheCacheFirstThenFromTheServerAndIsSaved() {
        CacheUtils.saveAdConfig(activity, new Gson().fromJson("{\"appid\":\"cached\",\"gg1\":\"c1\"}", AdConfigObj.class));
        GetAdConfigController controller = new GetAdConfigController(activity);
        List<String> seen = new ArrayList<>();
        // The cached config is delivered within load(), as seen.get(0) is read with no wait; the
        // server's answer comes second and replaces the cache.
        controller.load(() -> seen.add(controller.adConfig.getAppid()));
        assertEquals("cached", seen.get(0));
        waitFor(() -> seen.size() == 2);
        assertEquals("5100001", seen.get(1));
        assertEquals("887000001", CacheUtils.getAdConfig(activity).getGg1());
    }

    @Test
    public void adConfigHandsOutSlotIdsAndStartsTheSdkOnlyWithAnAppId() {
        AdConfig adConfig = AdConfig.getInstance();
        // Without a config the slot IDs are empty strings, and initAd fails at once with "AppId is
        // empty" and leaves isInitFinish() false.
        assertEquals("", adConfig.splashAdId());
        assertEquals("", adConfig.bannerAdId());
        List<String> results = new ArrayList<>();
        OnGetListener<Boolean> listener = new OnGetListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                results.add("success");
            }

            @Override
            public void onFail(String message) {
                results.add(message);
            }
        };
        adConfig.initAd(listener);
        assertEquals("AppId is empty", results.get(0));
        assertFalse(adConfig.isInitFinish());

        // gg1 gives the splash ID, gg3 the information ID, gg4 the interstitial ID and mainKaiping
        // the main-splash ID.
        adConfig.setAdConfig(new Gson().fromJson("{\"appid\":\"5100001\",\"gg1\":\"s\",\"gg2\":\"b\",\"gg3\":\"f\",\"gg4\":\"i\",\"mainKaiping\":\"m\"}", AdConfigObj.class));
        assertEquals("s", adConfig.splashAdId());
        assertEquals("f", adConfig.informationAdId());
        assertEquals("i", adConfig.interstitialAdId());
        assertEquals("m", adConfig.mainkaipingAdId());
        // With an app ID, success arrives later, hence the wait for a second result.
        adConfig.initAd(listener);
        waitFor(() -> results.size() == 2);
        assertEquals("success", results.get(1));
        assertTrue(adConfig.isInitFinish());
    }

    @Test
    public void retryWhenTriesAgainUpToItsLimitThenPassesTheErrorOn() {
        AtomicInteger subscriptions = new AtomicInteger();
        TestObserver<Object> observer = Observable.error(new IOException("down"))
                .doOnSubscribe(d -> subscriptions.incrementAndGet())
                .retryWhen(new RetryWhen(0, 2))
                .test();
        observer.awaitTerminalEvent();
        observer.assertError(IOException.class);
        assertEquals(3, subscriptions.get());
    }
}
