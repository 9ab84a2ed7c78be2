/*
 * Walks the app's screens from launch under Robolectric, one at a time. The start test builds the
 * splash screen and then loops: settle runs worker threads and the main looper until some activity
 * has been started, and show prints and captures the current screen. The next started intent is
 * then built into the next screen. The loop ends when a screen starts nothing and has no
 * skipPermission view to tap.
 */
package com.mivorio.dev540689.app520126;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivorio.dev540689.app520126.Activities.ActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (mvn -Pstart test): launches ActivitySplash as a device would, lets each screen do its
 * work, and follows the screens it opens, printing each one's class and visible texts and saving a
 * screenshot of each under target/start/. On the permission screen it taps skip. Robolectric is
 * the host, so the start plays the system's part: it creates each started activity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // A non-empty online.link system property replaces Config.ONLINE_LINK before the splash
        // screen is built.
        String link = System.getProperty("online.link", "");
        if (!link.isEmpty()) {
            Config.ONLINE_LINK = link;
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, ActivitySplash.class);
        Activity screen = Robolectric.buildActivity(ActivitySplash.class, launch).setup().get();
        for (int n = 1; screen != null; n++) {
            settle(app);
            show(n, screen);
            // The skip view is tried only when the screen has started nothing by itself; a screen
            // that has already moved on is followed without a tap.
            if (shadowOf(app).peekNextStartedActivity() == null) {
                View skip = screen.findViewById(R.id.skipPermission);
                if (skip == null) break;
                System.out.println("  (tap skip)");
                skip.performClick();
                settle(app);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            // The next class is resolved by name from the intent's component and built with that
            // same intent, so its extras reach the new screen.
            screen = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
    }

    /** Lets worker threads and the main looper run until a screen is started, or about 5 s. */
    private static void settle(Application app) throws InterruptedException {
        // The loop stops as soon as a start is queued; each round sleeps 100 ms for worker threads
        // and advances the looper clock 500 ms, for at most 50 rounds, which is up to 25 s of
        // looper time.
        for (int i = 0; i < 50 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private static void show(int n, Activity screen) throws Exception {
        System.out.println("Screen " + n + ": " + screen.getClass().getName());
        printTexts(screen.getWindow().getDecorView(), "  ");
        // Only the latest dialog is printed, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            printTexts(dialog.getWindow().getDecorView(), "    ");
        }
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the w360dp-h640dp qualifier sets
        // the same for every screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start/" + n + "-" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getPath());
    }

    private static void printTexts(View view, String indent) {
        // Hidden views and empty texts are skipped, and children are visited depth first, so the
        // texts print in view-tree order at a single indent.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
