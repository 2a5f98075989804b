/*
 * Runs the app once outside a device and reports what it shows. main starts the ApiServer, runs
 * run() through JUnit so that Robolectric supplies the Android classes, prints any failure traces,
 * and stops the server afterwards. run() first creates the manifest's content providers. It then
 * steps simulated time forward, launching each activity that was started, tearing down finishing
 * ones, and optionally answering prompts. A screen's text is built from its visible TextViews;
 * once that text settles, show prints it and draw renders the screen to a PNG.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ApiServer;

/**
 * Starts the app the way its host does here: the stand-in API server on its default port, then
 * Robolectric launching the manifest's MAIN/LAUNCHER activity with the real App class, its main
 * looper and clock running for a bounded simulated time. Every screen that comes up is printed
 * (activity and the texts of its shown views) and drawn to target/screens/. With the argument
 * "agree" it taps 同意 on the agreement panel and grants what the app asks, as a first-time user
 * would. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    /**
     * Bound on simulated time. run also stops at twice this much wall-clock time, so 20 s
     * simulated ends after at most 40 s of real time.
     */
    private static final Duration RUN_FOR = Duration.ofSeconds(20);
    /**
     * Simulated time added per loop pass, so 20 s allows at most 80 passes.
     */
    private static final Duration TICK = Duration.ofMillis(250);
    /**
     * Text of the last screen that show printed, so the same screen is never printed or drawn
     * twice in a row. It is empty before the first print.
     */
    private String printed = "";
    /**
     * Number of screens printed so far; the first printed screen is numbered 1 in both the output
     * and the file name.
     */
    private int screens = 0;
    public static void main(String[] args) throws Exception {
        // the run itself happens in Robolectric's class loader: hand the choice on as a property
        System.setProperty("host.agree", String.valueOf(Arrays.asList(args).contains("agree")));
        // Started before the run so that the app's start-up requests find it. The finally block
        // stops it even when the run throws.
        ApiServer server = new ApiServer(ApiServer.DEFAULT_PORT, Paths.get("stubs/server/data.json"),
                Paths.get("stubs/server/files")).start();
        try {
            // Failures are collected into Result rather than thrown, which is why they are printed
            // here.
            Result result = JUnitCore.runClasses(AppHost.class);
            result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        } finally {
            server.stop();
        }
        // Ends the JVM even if threads that the app or server started are still alive.
        System.exit(0);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as on a device, the providers that the manifest names start before any screen
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Each provider class must exist and extend ContentProvider; otherwise Class.forName
            // or asSubclass throws and the run fails before any screen appears.
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        // Every controller built is kept, so an activity lower in the stack can still be torn down
        // when it finishes later.
        List<ActivityController<?>> controllers = new ArrayList<>();
        // Resolves the manifest's launcher activity and seeds next, so the first pass builds that
        // activity.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = null;
        String last = "";
        // Counts consecutive passes on which the screen text matched last.
        int stable = 0;
        // Wall-clock guard for passes that are slow in real time, such as drawing or waiting on
        // the server.
        long realDeadline = System.currentTimeMillis() + 2 * RUN_FOR.toMillis();
        for (long t = 0; t < RUN_FOR.toMillis() && System.currentTimeMillis() < realDeadline; t += TICK.toMillis()) {
            if (next != null) {
                // setup() drives create, start, postCreate, resume and visible. The newest
                // activity becomes shown, and older ones stay in controllers.
                ActivityController<?> controller = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
                controllers.add(controller);
                shown = controller.get();
            }
            for (ActivityController<?> controller : controllers) {
                // Robolectric does not finish the lifecycle by itself, so finishing activities are
                // torn down here. The isDestroyed check stops an activity from being destroyed
                // again on later passes.
                if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            }
            if (Boolean.getBoolean("host.agree")) {
                // Runs before the looper is advanced, so work posted by a click or a permission
                // result executes in this same pass.
                answerAsUser(app, shown, t);
            }
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(20);
            // Advances the simulated clock by one tick and runs every task due within it, so
            // delayed posts fire as simulated time passes.
            shadowOf(Looper.getMainLooper()).idleFor(TICK);
            // Takes only the oldest start request per pass; a second activity started in the same
            // pass is picked up on the next pass.
            next = shadowOf(app).getNextStartedActivity();
            // An intent with no component targets the system or another app, so it is logged
            // rather than built.
            if (next != null && next.getComponent() == null) {
                System.out.println("-- the system is asked: " + next.getAction());
                next = null;
            }
            String screen = screen(shown);
            // Example: the same text on seven passes in a row counts 0, 1, … 6. That is 1.5 s
            // unchanged, and the screen is then printed. Because the test is == 6 and not >= 6, a
            // settled screen triggers a print only once.
            stable = screen.equals(last) ? stable + 1 : 0;
            last = screen;
            // Also prints just before another activity takes over, so screens that last less than
            // 1.5 s are still captured.
            if (stable == 6 || next != null) {
                show(shown, t);
            }
        }
    }

    /**
     * Taps 同意 when the agreement panel shows, and grants a permission that the screen asks for.
     */
    private void answerAsUser(Application app, Activity shown, long t) throws Exception {
        // findViewById returns null when the shown layout has no yh view, for example on later
        // screens, so nothing is tapped there.
        View panel = shown.findViewById(cn.lvdou.vod.R.id.yh);
        if (panel != null && panel.isShown()) {
            // Records the panel before it is tapped; show skips this if the same text was already
            // printed.
            show(shown, t);
            System.out.println("-- tapping 同意");
            // performClick runs the listener synchronously. This step expects a tongy view
            // whenever yh is shown.
            shown.findViewById(cn.lvdou.vod.R.id.tongy).performClick();
        }
        // Robolectric keeps the last permission request, and only the first permission named in it
        // is considered.
        String asked = shadowOf(shown).getLastRequestedPermission() == null ? null
                : shadowOf(shown).getLastRequestedPermission().requestedPermissions[0];
        // The recorded request stays in place across passes. The grant check therefore keeps the
        // same permission from being granted and answered on every tick.
        if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(asked)
                && app.checkSelfPermission(asked) != PackageManager.PERMISSION_GRANTED) {
            System.out.println("-- granting " + asked);
            shadowOf(app).grantPermissions(asked);
            // Delivers the result straight to the activity with request code 1, as if the system
            // dialog had answered.
            shown.onRequestPermissionsResult(1, new String[]{asked}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    /**
     * Prints the screen and draws it, unless it is what was shown last.
     */
    private void show(Activity activity, long t) throws Exception {
        String screen = screen(activity);
        if (!screen.equals(printed)) {
            printed = screen;
            // t is in milliseconds; for example t = 2750 prints "2.75 s".
            System.out.println("== screen " + ++screens + " at " + t / 1000.0 + " s: " + screen);
            // %02d pads the number; for example, the third screen of MainActivity goes to
            // target/screens/03-MainActivity.png.
            draw(activity, String.format("target/screens/%02d-%s.png", screens, activity.getClass().getSimpleName()));
        }
    }

    /**
     * The first line holds the fully qualified class name, plus the title in quotes when it is
     * non-null; the visible texts follow.
     */
    private static String screen(Activity activity) {
        return activity.getClass().getName() + (activity.getTitle() != null ? " \"" + activity.getTitle() + "\"" : "")
                + "\n" + texts(activity.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth-first in child order. A view that is not shown, including one whose
     * ancestor is hidden, contributes nothing. Each non-empty TextView, subclasses included,
     * contributes one "  [text]" line.
     */
    private static String texts(View view) {
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() > 0 ? "  [" + text + "]\n" : "";
        }
        StringBuilder builder = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return builder.toString();
    }

    /**
     * Measures and lays out the decor view with EXACTLY specs at the display size, so the bitmap
     * holds a full-screen layout even if the window never laid itself out. The NATIVE graphics
     * mode is what makes the pixels real.
     */
    private static void draw(Activity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates target/screens on the first draw.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   drawn to " + path);
    }
}
