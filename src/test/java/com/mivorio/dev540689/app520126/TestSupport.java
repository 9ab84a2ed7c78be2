/*
 * Gives the tests control over time, app state and the system's role. reset clears statics and
 * must run before startApp, so the splash loads the bundled data. startApp runs the splash until
 * it starts another screen. settle alternates real sleeps with looper steps, so worker threads and
 * posted tasks both move forward. open, openNext and playerService create activities and bind the
 * service as the system would.
 */
package com.mivorio.dev540689.app520126;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.mivorio.dev540689.app520126.Activities.ActivitySplash;
import com.mivorio.dev540689.app520126.Helper.DatabaseAccess;
import com.mivorio.dev540689.app520126.services.PlayerMediaService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * What the tests share: running the main looper alongside the app's worker threads, starting the
 * app on its bundled data, and playing the system's part for activities and the player service.
 */
public final class TestSupport {

    /** A link nothing answers on this machine, so the app falls back to its bundled data. */
    public static final String UNREACHABLE_LINK = "http://127.0.0.1:9/Data.json";

    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Clears what outlives a test in the app's statics: the dua database singleton (bound to the
     * previous test's files) and the online link.
     */
    public static void reset() throws Exception {
        // Reflection on DatabaseAccess's private static field instance; renaming that field breaks
        // every test at setUp.
        Field instance = DatabaseAccess.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Config.ONLINE_LINK = UNREACHABLE_LINK;
    }

    /** Runs the main looper, advancing its clock, while worker threads get about millis of real time. */
    public static void settle(long millis) throws InterruptedException {
        // Works in steps of 50 ms, so millis is rounded up to a multiple of 50, and 0 does
        // nothing. Each step sleeps 50 ms and moves the looper 250 ms; settle(1600) takes 32
        // steps, 1.6 s real and 8 s on the looper.
        for (long waited = 0; waited < millis; waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /**
     * Starts ActivitySplash as the launcher does and waits until it opens its next screen, which
     * is returned; by then the data and the ad settings are loaded.
     */
    public static Intent startApp() throws InterruptedException {
        Robolectric.buildActivity(ActivitySplash.class).setup();
        // Waits up to 200 rounds of settle(50), about 10 s real. peek leaves the intent queued, so
        // the get below consumes it, and it returns null when nothing was started.
        for (int i = 0; i < 200 && shadowOf(app()).peekNextStartedActivity() == null; i++) {
            settle(50);
        }
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Creates the activity that an intent started, as the system would. */
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // Finds the activity class from the intent's component name, so the intent must be
        // explicit; setup then runs the lifecycle from create through visible.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        @SuppressWarnings("unchecked")
        T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
        return activity;
    }

    /** Opens the next activity the app started; fails when there is none. */
    public static <T extends Activity> T openNext() throws ClassNotFoundException {
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity was started");
        }
        return open(next);
    }

    /**
     * Creates PlayerMediaService and hands its binder to any bindService call, as the system does
     * for startService and bindService. Stop it when the run is done.
     */
    public static PlayerMediaService playerService() {
        PlayerMediaService service = Robolectric.buildService(PlayerMediaService.class).create().get();
        // Registered by component name, so any bindService for PlayerMediaService gets this
        // binder. The service is created but never started, so the caller must call onDestroy, as
        // PlayerTest's tearDown does.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), PlayerMediaService.class), service.onBind(null));
        return service;
    }
}
