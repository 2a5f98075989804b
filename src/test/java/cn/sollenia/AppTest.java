package cn.sollenia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.sollenia.ad.AdConfig;
import cn.sollenia.start.GetBlackListController;
import cn.sollenia.utils.Retrofit2Utils;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import org.robolectric.RobolectricTestRunner;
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
        data = Files.createTempFile("data", ".json");
        Files.copy(Paths.get("stubs/server/data.json"), data, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        server = new ApiServer(0, data, Paths.get("stubs/server/files")).start();
        App.BASE_URL = server.baseUrl();
        App.GONGGAO = "无公告";
        App.BBHW = "0";
        App.GXX = 0;
        ApiConfig.MOGAI_BASE_URL = null;
        ApiConfig.WHITE = 1;
        ApiConfig.UNFEIYUYIN = 0;
        Retrofit2Utils.INSTANCE.reset();
        SPUtils.getInstance().clear();
        clearStatic(AdConfig.class, "manager");
        clearStatic(GetBlackListController.class, "instance");
        clearStatic(EventBus.class, "defaultInstance");
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        Files.delete(data);
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Changes the stand-in server's data file.
     */
    protected void editData(Consumer<JsonObject> edit) throws Exception {
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(json);
        Files.write(data, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    protected JsonObject startAds(JsonObject json) {
        return json.getAsJsonObject("api").getAsJsonObject("getStart").getAsJsonObject("data").getAsJsonObject("ads");
    }

    /**
     * Runs the main looper, as a device would, until the condition holds (10 s real time at most).
     */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * Lets the given simulated time pass on the main looper.
     */
    protected static void runFor(Duration time) {
        for (long t = 0; t < time.toMillis(); t += 100) {
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
