/*
 * Robolectric tests that launch StartActivity and follow its start-up. They cover the white-server
 * check that sets ApiConfig.MOGAI_BASE_URL and WHITE, the retries and 网络异常 toasts when that check
 * fails, and the caching of the start data. They also cover the agreement dialog R.id.yh with its
 * links and buttons, and the chain of location permission, city blacklist, ad config, ad SDK and
 * splash ad that ends in MainActivity. The activity reads static state at launch (App.BASE_URL,
 * ApiConfig, button_clicked in MyPrefsFile, the cached ad config), so tests set it before
 * launch(). Two Geocoder shadows, picked per test with @Config, put the device in 深圳市 at once or
 * only after 10 s of device time.
 */
package cn.sollenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.sollenia.bean.AdConfigObj;
import cn.sollenia.bean.CloseSplashEvent;
import cn.sollenia.bean.StartBean;
import cn.sollenia.start.CacheUtils;
import cn.sollenia.start.GetBlackListController;
import cn.sollenia.ui.start.StartActivity;
import cn.sollenia.utils.MMkvUtils;
import cn.lvdou.vod.R;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.iflytek.cloud.SpeechUtility;
import com.umeng.commonsdk.UMConfigure;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The start screen as the launcher opens it, against the stand-in API server.
 */
public class StartScreenTest extends AppTest {

    /**
     * A geocoder that places every location in 深圳市.
     */
    @Implements(Geocoder.class)
    public static class ShadowShenzhenGeocoder {
        /**
         * Ignores the coordinates and maxResults and always answers one Address with locality 深圳市;
         * with it the agree test sees getQx() become 2.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("深圳市");
            return Collections.singletonList(address);
        }
    }

    /**
     * Places the device in 深圳市 only after 10 s of device time, as a geocoder on a slow network.
     */
    @Implements(Geocoder.class)
    public static class ShadowSlowShenzhenGeocoder extends ShadowShenzhenGeocoder {
        @Implementation
        @Override
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The deadline is on SystemClock, which under Robolectric moves only when the test
            // advances it, so the answer waits until the clock has run 10 s past the call; 2000
            // sleeps of 10 ms cap the wait at about 20 s of real time if it never does.
            long answerAt = SystemClock.uptimeMillis() + 10_000;
            try {
                for (int i = 0; i < 2000 && SystemClock.uptimeMillis() < answerAt; i++) {
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return super.getFromLocation(latitude, longitude, maxResults);
        }
    }

    /**
     * Grants the coarse-location permission and gives the device a network location.
     */
    private static void placeDevice(Context context) {
        // Granted on the application, so the activity's permission check passes without a dialog;
        // both geocoder shadows ignore the coordinates, so they only need to exist.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(22.54);
        location.setLongitude(114.06);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    private StartActivity launch() {
        // setup() takes the activity through create, start and resume, so its start-up work has
        // begun when this returns.
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private static boolean shown(StartActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void whiteCallerKeepsTheBaseUrlAndBlackCallerSwitchesToHeiUrl() throws Exception {
        StartActivity activity = launch();
        // First launch on the server's default data, with no black IP: the base URL is kept and
        // WHITE is 1.
        waitFor(() -> ApiConfig.MOGAI_BASE_URL != null);
        assertEquals(App.BASE_URL, ApiConfig.MOGAI_BASE_URL);
        assertEquals(1, ApiConfig.WHITE);

        editData(json -> {
            // Both loopback forms are listed so the test's requests count as black whichever one
            // they come from; the expected value below shows {base} ending up as App.BASE_URL,
            // giving App.BASE_URL + "/hei" with WHITE 2.
            json.getAsJsonObject("white").add("black_ips", array("127.0.0.1", "0:0:0:0:0:0:0:1"));
            json.getAsJsonObject("white").addProperty("heiUrl", "{base}/hei");
        });
        // Cleared so the wait below waits for the second launch's answer instead of passing at
        // once on the first one's.
        ApiConfig.MOGAI_BASE_URL = null;
        launch();
        waitFor(() -> ApiConfig.MOGAI_BASE_URL != null);
        assertEquals(App.BASE_URL + "/hei", ApiConfig.MOGAI_BASE_URL);
        assertEquals(2, ApiConfig.WHITE);
    }

    @Test
    public void failedAnswerShowsTheToastAndAsksAgain() {
        String base = App.BASE_URL;
        App.BASE_URL = base + "/down";
        launch();
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ApiConfig.MOGAI_BASE_URL);
        // Restoring the base URL while the activity keeps asking makes the next try succeed, which
        // shows each retry reads App.BASE_URL again.
        App.BASE_URL = base;
        waitFor(() -> ApiConfig.MOGAI_BASE_URL != null);
        assertEquals(base, ApiConfig.MOGAI_BASE_URL);
    }

    @Test
    public void unreadableAnswersStopAfterTwentyRequestsAndStartUpGoesOn() throws Exception {
        // Synchronized because the server's handler threads add to it while the test thread reads
        // it.
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        HttpServer plain = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        plain.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            // Every path gets 200 with a body that is not JSON. The length sent is in bytes: 16
            // characters, but 22 UTF-8 bytes, as each of 维护中 takes 3.
            byte[] body = "<html>维护中</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        plain.start();
        try {
            App.BASE_URL = "http://localhost:" + plain.getAddress().getPort();
            launch();
            // The getStart request shows start-up went on after the check gave up; by then
            // isWhiteServer was asked exactly 20 times, with 20 toasts.
            waitFor(() -> asked.contains("/api.php/v1.Kemijson/getStart"));
            assertEquals(20, Collections.frequency(asked, "/api.php/v1.Kemijson/isWhiteServer"));
            assertEquals(20, ShadowToast.shownToastCount());
        } finally {
            plain.stop(0);
        }
    }

    @Test
    public void startDataIsCachedWithEmptyDescriptionsFilledFromTheCache() throws Exception {
        // The saved bean's cartoon description must come from this cached entry, while the index
        // description 首页公告位 comes from the server data.
        SPUtils.getInstance().put("ad_cartoon", "{\"status\":1,\"description\":\"缓存的描述\"}");
        editData(json -> {
            // These server values must reach ApiConfig.UNFEIYUYIN = 1, SpeechUtility's app ID
            // 5f001 and ApiConfig.LVDOU_LOGIN_TYPE = 3.
            startAds(json).getAsJsonObject("xunfei_appid").addProperty("status", 1);
            startAds(json).getAsJsonObject("xunfei_appid").addProperty("description", "5f001");
            startAds(json).getAsJsonObject("define_account").addProperty("status", 3);
        });
        StartActivity activity = launch();
        // The test relies on the start data being handled and saved by the time the dialog shows.
        waitFor(() -> shown(activity, R.id.yh));

        StartBean saved = MMkvUtils.Companion.Builds().loadStartBean("");
        assertEquals("缓存的描述", saved.getAds().getCartoon().getDescription());
        assertEquals("首页公告位", saved.getAds().getIndex().getDescription());
        assertTrue(SPUtils.getInstance().getString("ad_cartoon").contains("缓存的描述"));
        assertNotNull(CacheDiskStaticUtils.getSerializable(StartActivity.KEY_START_BEAN));
        assertEquals(Arrays.asList("流浪地球", "西游记", "熊出没"), MMkvUtils.Companion.Builds().loadSearchHot());
        assertEquals(3, ApiConfig.LVDOU_LOGIN_TYPE);
        assertEquals(1, ApiConfig.UNFEIYUYIN);
        assertEquals("5f001", SpeechUtility.getUtility().getAppId());
    }

    @Test
    public void agreementLinksOpenTheirPagesInJiuweb() {
        StartActivity activity = launch();
        waitFor(() -> shown(activity, R.id.yh));
        // Each link opens Jiuweb with its page address, built on App.BASE_URL, in the url extra.
        activity.findViewById(R.id.yhxy).performClick();
        Intent page = startedScreen();
        assertEquals(Jiuweb.class.getName(), page.getComponent().getClassName());
        assertEquals(App.BASE_URL + "/xieyi/yonghuxieyi.html", page.getStringExtra("url"));
        activity.findViewById(R.id.ysxy).performClick();
        page = startedScreen();
        assertEquals(App.BASE_URL + "/xieyi/yszc.html", page.getStringExtra("url"));

        // Opening Jiuweb with that intent checks the other end: title 隐私政策, and the WebView, first
        // child of the content frame, has loaded the url extra.
        Jiuweb web = Robolectric.buildActivity(Jiuweb.class, page).setup().get();
        assertEquals("隐私政策", web.getTitle().toString());
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(App.BASE_URL + "/xieyi/yszc.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    @Config(shadows = ShadowShenzhenGeocoder.class)
    public void agreeRunsTheStartUpStepsInOrderUntilTheSplashAdOpensTheMainScreen() {
        StartActivity activity = launch();
        waitFor(() -> shown(activity, R.id.yh));
        // R.id.tongy hides the dialog at once and stores button_clicked, which later launches read
        // to skip the dialog.
        activity.findViewById(R.id.tongy).performClick();
        assertFalse(shown(activity, R.id.yh));
        assertTrue(activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getBoolean("button_clicked", false));

        // the location permission first
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // No ad config is cached yet, so that step waits for the permission answer.
        assertNull(CacheUtils.getAdConfig(activity));
        placeDevice(activity);
        // Robolectric records the request but never answers it, so the test delivers the grant
        // itself with request code 1; placeDevice ran first so the location is there when the
        // activity handles it.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});

        // then the city blacklist, the ad config, then the ad SDK and the splash ad
        waitFor(() -> activity.adContainerLayout.getChildCount() > 0);
        assertEquals(2, GetBlackListController.getInstance().getQx());
        assertEquals("5100001", CacheUtils.getAdConfig(activity).getAppid());
        assertFalse(App.getInstance().isAgreeUserAgreement);
        // The tap closes the splash with closeType 1 and the activity reacts within the click, so
        // the assertions below need no wait.
        activity.adContainerLayout.getChildAt(0).performClick();

        // closing the splash opens the main screen; analytics and the web core follow
        assertEquals(MainActivity.class.getName(), startedScreen().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(0, activity.adContainerLayout.getChildCount());
        assertEquals("official", UMConfigure.getChannel());
        assertTrue(App.getInstance().isAgreeUserAgreement);
    }

    @Test
    @Config(shadows = ShadowSlowShenzhenGeocoder.class)
    public void laterLaunchWithACachedAdConfigWaitsForTheCityBeforeTheSplashAd() {
        // A later launch: agreement stored, ad config cached, permission and location set before
        // launch, so the dialog is skipped.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE)
                .edit().putBoolean("button_clicked", true).commit();
        CacheUtils.saveAdConfig(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"appid\":\"5100001\",\"gg1\":\"887000001\"}", AdConfigObj.class));
        placeDevice(RuntimeEnvironment.getApplication());
        StartActivity activity = launch();
        // Nothing taps the splash, so it closes by the 3 s count-down of CSJSplashAd; getQx()
        // being 2 afterwards shows the slow geocoder's city was applied before start-up ended.
        waitFor(activity::isFinishing);
        Intent main = startedScreen();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, GetBlackListController.getInstance().getQx());
        TabLayout tabs = Robolectric.buildActivity(MainActivity.class, main).setup().get().findViewById(R.id.tl_home);
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("少儿", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void emptyAppIdSkipsTheSplashAdAndOpensTheMainScreen() throws Exception {
        editData(json -> json.getAsJsonObject("api").getAsJsonArray("getAdConfig").get(0).getAsJsonObject().addProperty("appid", ""));
        StartActivity activity = launch();
        waitFor(() -> shown(activity, R.id.yh));
        activity.findViewById(R.id.tongy).performClick();
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        // A denied permission does not stop start-up: getQx() stays 1, no splash is added and the
        // agreement is still marked on App before MainActivity opens.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(activity::isFinishing);
        assertTrue(App.getInstance().isAgreeUserAgreement);
        assertEquals(1, GetBlackListController.getInstance().getQx());
        assertEquals(0, activity.adContainerLayout.getChildCount());
        assertEquals(MainActivity.class.getName(), startedScreen().getComponent().getClassName());
    }

    @Test
    public void agreeStartsTheStepsWhenTheStartupAdHasADescription() throws Exception {
        editData(json -> startAds(json).getAsJsonObject("startup_adv").addProperty("description", "开屏"));
        StartActivity activity = launch();
        waitFor(() -> shown(activity, R.id.yh));
        // A second passes with the dialog up before the tap; the steps still start.
        runFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.tongy).performClick();
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
    }

    @Test
    public void agreementAcceptedBeforeGoesStraightOn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE)
                .edit().putBoolean("button_clicked", true).commit();
        StartActivity activity = launch();
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertFalse(shown(activity, R.id.yh));
    }

    @Test
    public void declineLeavesAndEndsTheProcess() {
        StartActivity activity = launch();
        waitFor(() -> shown(activity, R.id.yh));
        // R.id.butongy finishes the activity and kills the app's own process, which ShadowProcess
        // records.
        activity.findViewById(R.id.butongy).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void closeSplashEventCountsDownThenStartsTheSteps() {
        // Posted sticky before launch, so the activity gets it when it registers with EventBus.
        EventBus.getDefault().postSticky(new CloseSplashEvent());
        StartActivity activity = launch();
        TextView count = activity.findViewById(R.id.tv_start);
        // The count reads 5 at launch, 4 after 2 s and 0 after 6 s in all, when the image is at
        // alpha 0; the start-up steps follow.
        assertEquals(activity.getString(R.string.skip, 5), count.getText().toString());
        runFor(Duration.ofMillis(2000));
        assertEquals(activity.getString(R.string.skip, 4), count.getText().toString());
        runFor(Duration.ofMillis(4000));
        assertEquals(activity.getString(R.string.skip, 0), count.getText().toString());
        assertEquals(0f, activity.findViewById(R.id.iv_image).getAlpha(), 0.01f);
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
    }

    private static JsonArray array(String... values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(new JsonPrimitive(value));
        }
        return array;
    }
}
