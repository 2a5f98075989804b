/*
 * Base of the Robolectric tests. Before each test it copies the server's data file to a temp file,
 * starts the local API server on it, points App at the server and resets the static state the app
 * keeps across screens; after each test it stops the server and deletes the copy. Subclasses drive
 * the paused main looper with waitFor and runFor, change server replies with editData, and use
 * startAdSdk and startedScreen for ads and launched screens.
 */
package cn.sollenia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.sollenia.ad.AdConfig;
import cn.sollenia.start.GetBlackListController;
import cn.sollenia.utils.Retrofit2Utils;
import cn.sollenia.v1.StartService;

import butterknife.internal.DebouncingOnClickListener;

import com.blankj.utilcode.util.SPUtils;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;

import stubserver.ApiServer;

/**
 * Base of the app's tests: the stand-in API server on a free port with its own copy of the data
 * file, the app pointed at it, and the process-wide state set back as at a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;
    private Path data;

    @Before
    public void startServer() throws Exception {
        // A copy per test keeps editData changes out of the shared file and out of later tests.
        data = Files.createTempFile("data", ".json");
        Files.copy(Paths.get("stubs/server/data.json"), data, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Port 0 lets the system choose a free port; baseUrl reports the one chosen.
        server = new ApiServer(0, data, Paths.get("stubs/server/files")).start();
        App.BASE_URL = server.baseUrl();
        App.GONGGAO = "无公告";
        App.BBHW = "0";
        App.GXX = 0;
        // With MOGAI_BASE_URL null, Retrofit2Utils makes no services until a test sets it, and
        // reset drops a Retrofit built on an earlier test's port.
        ApiConfig.MOGAI_BASE_URL = null;
        ApiConfig.WHITE = 1;
        ApiConfig.UNFEIYUYIN = 0;
        Retrofit2Utils.INSTANCE.reset();
        SPUtils.getInstance().clear();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Nulls the cached singletons and the EventBus default instance, so objects, registrations
        // and subscribers from earlier tests are not reused.
        setStatic(AdConfig.class, "instance", null);
        setStatic(GetBlackListController.class, "instance", null);
        setStatic(EventBus.class, "defaultInstance", null);
        // its re-enabling post died with the last test's looper
        setStatic(DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        Files.delete(data);
    }

    /**
     * getDeclaredField finds only fields declared on type itself; a wrong name throws
     * NoSuchFieldException and fails the setup.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Changes the stand-in server's data file.
     */
    protected void editData(Consumer<JsonObject> edit) throws Exception {
        // The whole file is parsed, changed in place by edit and written back, so only requests
        // made after the call see the change.
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(json);
        Files.write(data, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    protected JsonObject startAds(JsonObject json) {
        // Returns the live sub-object, so changes made through it land in json and are written by
        // editData.
        return json.getAsJsonObject("api").getAsJsonObject("getStart").getAsJsonObject("data").getAsJsonObject("ads");
    }

    /**
     * Runs the main looper, as a device would, until the condition holds (20 s real time at most).
     */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is real time: each pass polls 10 ms for work posted from other threads,
        // such as network replies, then moves simulated time on by 50 ms.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked again after the loop so a timeout fails with a message rather than going on
        // silently.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * Gives the ad SDK the server's ad config and starts it, as the start-up steps do.
     */
    protected void startAdSdk() {
        ApiConfig.MOGAI_BASE_URL = server.baseUrl();
        // blockingFirst makes the request synchronously on the test thread; only the first entry
        // of the server's list is used.
        AdConfig.getInstance().setAdConfig(Retrofit2Utils.INSTANCE.createByGson(StartService.class).getAdConfig().blockingFirst().get(0));
        AdConfig.getInstance().initAd(null);
        // SDK start-up is asynchronous, so tests wait until it reports ready before loading any
        // ad.
        waitFor(TTAdSdk::isSdkReady);
    }

    /**
     * @return the next screen of the app that was started, past what was asked of the system
     */
    protected static Intent startedScreen() {
        Intent started;
        do {
            // Each call consumes one queued intent; those without a component, such as implicit
            // ones, are skipped, and null means the queue is empty.
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (started != null && started.getComponent() == null);
        return started;
    }

    /**
     * Lets the given simulated time pass on the main looper.
     */
    protected static void runFor(Duration time) {
        // Steps of 100 ms: 500 ms gives five steps and 3 s gives thirty; any time from 1 to 100 ms
        // still gives one step, and 0 gives none.
        for (long t = 0; t < time.toMillis(); t += 100) {
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
