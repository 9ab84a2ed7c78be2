/*
 * Static helpers for sharing, Play Store navigation, a bug-report email flow, time formatting,
 * small view animations, a pausable rotation, notification-permission checks, fullscreen setup and
 * delayed main-thread callbacks. Most outgoing intents go through startIntent, which sets the
 * shared flags and checks that some activity can handle the intent, showing a toast instead when
 * none can. Store links first try the market scheme pinned to the Play Store app and fall back to
 * the web URL when no activity is found. Bug reports try a mailto intent, then an ACTION_SEND
 * chooser, then a toast plus copying the contact address to the clipboard.
 */
package com.mivorio.dev540689.app520126.Helper;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.mivorio.dev540689.app520126.Config;
import com.mivorio.dev540689.app520126.Interfaces.OnCompleteListener;
import com.mivorio.dev540689.app520126.R;

import java.util.List;

public class Utils {

    // ========== Constants ==========
    public static final String JSON_AUDIO_TRACK = "track";
    public static final String JSON_PLAY_LIST = "playList";
    public static final String PLAY_MO3 = "List";
    public static final String PLAY_MOJ = "ListMo";
    public static final String JSON_AUDIO_NAME = "title";
    public static final String JSON_AUDIO_NAME1 = "number";
    public static final String JSON_AUDIO_NAME2 = "titleEn";
    public static final String JSON_AUDIO_NAME3 = "Version";
    public static final String JSON_AUDIO_NAME4 = "Ico";
    public static final String JSON_AUDIO_NAME6 = "ImageSura";
    public static final String FILE_OFFLINE = "Data.json";
    /**
     * The asset URI prefix; a file name such as FILE_OFFLINE appended to it points into the APK's
     * assets folder.
     */
    public static final String AndroidAssets = "file:///android_asset/";
    public final static int FROM_PLAYLIST = 0;

    private static final String GOOGLE_MARKET = "market://details?id=";
    private static final String GOOGLE_APPS = "https://play.google.com/store/apps/details?id=";
    private static final String GOOGLE_DEVELOPER = "https://play.google.com/store/apps/developer?id=";
    /**
     * Package of the Play Store app, used to pin market intents so another store cannot answer
     * them.
     */
    private static final String GOOGLE_VENDING = "com.android.vending";
    private static final String NOT_AVAILABLE_MESSAGE = "There is no app available";
    /**
     * Both durations are in milliseconds.
     */
    private static final int ANIMATION_DURATION = 300;
    private static final int CLICK_ANIMATION_DELAY = 50;

    // ========== Share Methods ==========
    public static void shareApplication(Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The web store link is appended after the share text, whose trailing blank lines put the
        // link on its own paragraph.
        String shareMessage = getShareText(context) +
                GOOGLE_APPS + context.getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startIntent(context, shareIntent);
    }

    public static String getShareText(Context context) {
        // Builds "<share_text> : <app_name>\n\n<share_text1> : \n\n" from string resources.
        return context.getString(R.string.share_text) + " : " +
                context.getString(R.string.app_name) +
                "\n\n" + context.getString(R.string.share_text1) + " : \n\n";
    }

    // ========== Store Navigation Methods ==========
    public static void openMoreApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(GOOGLE_DEVELOPER + Config.DeveloperName));
        startIntent(context, intent);
    }

    public static void rateApplication(Context context) {
        try {
            // startActivity is called directly rather than through startIntent, so a missing Play
            // Store app surfaces as ActivityNotFoundException and the web URL is tried instead,
            // which in turn toasts if nothing can open it.
            context.startActivity(createMarketIntent(context.getPackageName()));
        } catch (ActivityNotFoundException exception) {
            startIntent(context, createWebStoreIntent(context.getPackageName()));
        }
    }

    public static void openPrivacyPolicy(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startIntent(context, intent);
    }

    public static void openLink(Context context, String url) {
        // Uri.parse does not check the URL, so a link no app can open ends in the "not available"
        // toast from startIntent.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startIntent(context, intent);
    }

    // ========== Install Methods ==========
    public static void installApp(Context context, String appPackage) {
        try {
            Intent intent = createMarketIntent(appPackage);
            intent.setPackage(GOOGLE_VENDING);
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            startIntent(context, createWebStoreIntent(appPackage));
        }
    }

    // ========== Report Bugs ==========
    public static void reportBugs(Context context) {
        // Anything thrown while building or starting the mailto intent falls to the chooser
        // fallback with a generic subject and body, dropping the app info.
        try {
            String subject = "Bug Report: " + getAppName(context);
            String body = createBugReportBody(context);

            Intent emailIntent = createEmailIntent(subject, body);
            // resolveActivity returns null when no installed app handles mailto, which sends the
            // report to the ACTION_SEND fallback instead.
            if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(emailIntent);
            } else {
                openEmailFallback(context, subject, body);
            }
        } catch (Exception e) {
            openEmailFallback(context, "Bug Report", "Please describe the bug...");
        }
    }

    private static String createBugReportBody(Context context) {
        // The app info sits below two blank lines so the user can type the description above or
        // below it.
        return "\n\n--- App Info ---\n" +
                "App: " + getAppName(context) + "\n" +
                "Package: " + context.getPackageName() + "\n" +
                "Version: " + getAppVersion(context) + "\n\n" +
                "Please describe the bug below:\n";
    }

    private static Intent createEmailIntent(String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // Subject and body are encoded so spaces and newlines survive in the mailto query string;
        // the address itself is inserted as is.
        intent.setData(Uri.parse("mailto:" + Config.contactMail +
                "?subject=" + Uri.encode(subject) +
                "&body=" + Uri.encode(body)));
        // NEW_TASK lets this start from a non-activity context such as an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static String getAppName(Context context) {
        // Tries the package manager label first, then the label string resource, and returns "App"
        // if both throw.
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), 0);
            return context.getPackageManager().getApplicationLabel(applicationInfo).toString();
        } catch (Exception e) {
            try {
                return context.getString(context.getApplicationInfo().labelRes);
            } catch (Exception ex) {
                return "App";
            }
        }
    }

    private static String getAppVersion(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // Formats as "name (code)", for example "1.2 (12)".
            return pInfo.versionName + " (" + pInfo.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return "Unknown";
        }
    }

    private static void openEmailFallback(Context context, String subject, String body) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that send email.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{Config.contactMail});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // If even the chooser cannot start, the user gets a toast and the address is copied to
            // the clipboard.
            // The chooser is a new intent: it needs NEW_TASK too when context is not an activity.
            context.startActivity(Intent.createChooser(emailIntent, "Send email via:")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            showNoEmailAppMessage(context);
        }
    }

    private static void showNoEmailAppMessage(Context context) {
        Toast.makeText(context,
                "No email app found. Please install an email app or contact: " + Config.contactMail,
                Toast.LENGTH_LONG).show();
        copyEmailToClipboard(context);
    }

    private static void copyEmailToClipboard(Context context) {
        try {
            // Any failure here, including a null service, is caught and logged, so the fallback
            // path itself never throws.
            ClipboardManager clipboard = (ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Support Email", Config.contactMail);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "Email copied to clipboard", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("Utils", "Error copying to clipboard", e);
        }
    }

    // ========== Intent Helper Methods ==========
    private static Intent createMarketIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(GOOGLE_MARKET + packageName));
        setIntentFlags(intent);
        // A market intent fails with ActivityNotFoundException when the Play Store app is absent,
        // because the package is pinned.
        try {
            intent.setPackage(GOOGLE_VENDING);
        } catch (Exception e) {
            Log.e("Utils", "Error setting vending package", e);
        }
        return intent;
    }

    private static Intent createWebStoreIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(GOOGLE_APPS + packageName));
        setIntentFlags(intent);
        return intent;
    }

    private static void setIntentFlags(Intent intent) {
        // setFlags replaces all earlier flags; CLEAR_TASK together with NEW_TASK clears the
        // target's existing task before the activity starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private static void startIntent(Context context, Intent intent) {
        // Flags are reset here, so any flags a caller set beforehand are overwritten.
        setIntentFlags(intent);
        if (isIntentAvailable(context, intent)) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, NOT_AVAILABLE_MESSAGE, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY counts only activities that accept implicit intents in the default
        // category, matching what startActivity would resolve.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return !list.isEmpty();
    }

    // ========== Time Formatting ==========
    public static String formatSeconds(long seconds) {
        // For 3725 seconds: hours 1, minutes (125 / 60) = 2, secs 5, giving "01:02:05"; hours are
        // not capped, so 90000 gives "25:00:00", and negative input yields negative fields.
        long hours = seconds / 3600L;
        long minutes = (seconds % 3600L) / 60L;
        long secs = seconds % 60L;
        return String.format("%02d:%02d:%02d", hours, minutes, secs);
    }

    // ========== View Animations ==========
    public static void slideUp(View view) {
        // A height of zero means the view has no measured size yet, so there would be no distance
        // to slide.
        if (view == null || view.getHeight() == 0) return;

        // Starts the drawing shifted down by the view's full height and moves it back to its
        // laid-out place; fillAfter keeps the end state after the animation finishes.
        Animation animate = new TranslateAnimation(
                0, 0, view.getHeight(), 0
        );
        animate.setDuration(ANIMATION_DURATION);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    public static void slideDown(View view) {
        if (view == null || view.getHeight() == 0) return;

        // Slides the drawing down by its own height and, with fillAfter, leaves it drawn there;
        // the view's layout bounds do not move.
        Animation animate = new TranslateAnimation(
                0, 0, 0, view.getHeight()
        );
        animate.setDuration(ANIMATION_DURATION);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    public static void animateView(View view) {
        if (view == null) return;

        // Shrinks to 96% immediately and restores full size 50 ms later on the main thread, giving
        // a brief press effect.
        view.setScaleX(0.96f);
        view.setScaleY(0.96f);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            view.setScaleX(1f);
            view.setScaleY(1f);
        }, CLICK_ANIMATION_DELAY);
    }

    /**
     * A rotation that can freeze mid-run by shifting its start time on every frame while paused,
     * so the base class keeps computing the same progress.
     */
    public static class PausableRotateAnimation extends RotateAnimation {

        /**
         * Zero means the elapsed time at pause has not been captured yet; it is captured on the
         * first frame drawn after pause().
         */
        private long mElapsedAtPause = 0;
        private boolean mIsPaused = false;

        public PausableRotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
            super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
        }

        @Override
        public boolean getTransformation(long currentTime, Transformation outTransformation) {
            // While paused, keep shifting the start time so the animation stays frozen
            if (mIsPaused && mElapsedAtPause == 0) {
                mElapsedAtPause = currentTime - getStartTime();
            }
            if (mIsPaused)
                setStartTime(currentTime - mElapsedAtPause);
            return super.getTransformation(currentTime, outTransformation);
        }

        public void pause() {
            // Only the transition into pause resets the captured time, so repeated pause() calls
            // keep the original frozen position.
            if (!mIsPaused) {
                mElapsedAtPause = 0;
                mIsPaused = true;
            }
        }

        public void resume() {
            // mElapsedAtPause is left as is; the next pause() resets it before a new capture.
            mIsPaused = false;
        }

        public boolean isPaused() {
            return mIsPaused;
        }
    }

    // ========== Notification Methods ==========
    public static boolean isNotificationPermissionAvailable() {
        // TIRAMISU is API 33, where POST_NOTIFICATIONS became a runtime permission.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean isRequestNotificationGranted(Activity activity) {
        // Below API 33 the permission does not exist, so it is reported as granted without
        // checking.
        return !isNotificationPermissionAvailable() ||
                activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) ==
                        PackageManager.PERMISSION_GRANTED;
    }

    // ========== Fullscreen Methods ==========
    public static void setFullScreen(Activity activity) {
        Window window = activity.getWindow();
        // The status bar color only takes effect with DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
        // translucent flag cleared; LAYOUT_FULLSCREEN then lets content draw under the transparent
        // bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    // ========== Utility Methods ==========
    public static void postDelayed(OnCompleteListener listener, int delay) {
        // The handler is local and nothing is returned, so the callback cannot be cancelled once
        // posted; it always runs on the main thread after delay milliseconds.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(listener::onComplete, delay);
    }

    public static void adLogs(String message) {
        // Both logging helpers share the tag "QuranMp3", so filter on it to see ad and error logs
        // together.
        Log.d("QuranMp3", message);
    }

    public static void logError(String message, Exception e) {
        Log.e("QuranMp3", message, e);
    }

}
