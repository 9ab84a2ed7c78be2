/*
 * Drives ActivityHome under Robolectric: the menu rows that open other screens, the first-run
 * privacy dialog and its policy link, the about, menu and exit overlays, and the bug-report mail
 * intent. Each test writes the privacy consent through ApplicationPrefs before building the
 * activity, because home(false) is expected to show the consent dialog during setup. Started
 * intents are taken one at a time from the shadow application. answered() registers an outside
 * activity so that an ACTION_VIEW, ACTION_SEND or ACTION_SENDTO intent can resolve. Without it the
 * screen is expected to toast, or in the bug-report case to start a chooser instead.
 */
package com.mivorio.dev540689.app520126;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app520126.Activities.ActivityApps;
import com.mivorio.dev540689.app520126.Activities.ActivityFavourite;
import com.mivorio.dev540689.app520126.Activities.ActivityHome;
import com.mivorio.dev540689.app520126.Activities.ActivityList;
import com.mivorio.dev540689.app520126.Activities.ActivityWebView;
import com.mivorio.dev540689.app520126.Activities.DuaCategoryActivity;
import com.mivorio.dev540689.app520126.Activities.MenuHome;
import com.mivorio.dev540689.app520126.Helper.ApplicationPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The policy link the dialog is expected to open once an https handler exists; it has to match
     * the link the app itself stores.
     */
    private static final String POLICY = "https://privacy.example/policy.html";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.startApp();
    }

    /**
     * Consent is written before buildActivity, since the activity reads it while being set up; the
     * settle afterwards lets the screen finish its startup work before assertions run.
     */
    private static ActivityHome home(boolean accepted) throws Exception {
        new ApplicationPrefs(TestSupport.app()).setAcceptPrivacy(accepted);
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        TestSupport.settle(100);
        return home;
    }

    private static Intent started() {
        return shadowOf(TestSupport.app()).getNextStartedActivity();
    }

    /** Lets another app answer what the filter matches, as a browser or a share target would. */
    private static void answered(IntentFilter filter) {
        // A component in another package, so the intent the screen starts is resolved outside the
        // app.
        ComponentName other = new ComponentName("other.app", "other.app.Main");
        // CATEGORY_DEFAULT is added because implicit intents passed to startActivity only match
        // filters that declare it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(TestSupport.app().getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(TestSupport.app().getPackageManager()).addIntentFilterForActivity(other, filter);
    }

    @Test
    public void menuRowsOpenTheirScreensThroughTheInterstitialGate() throws Exception {
        RecyclerView rows = home(true).findViewById(R.id.ActRecyclerView);
        Class<?>[] screens = {ActivityList.class, MenuHome.class, ActivityFavourite.class,
                ActivityWebView.class, DuaCategoryActivity.class};
        Intent[] opened = new Intent[screens.length];
        for (int i = 0; i < screens.length; i++) {
            // Scrolling first makes sure row i is laid out, since findViewHolderForAdapterPosition
            // returns null for rows that are off screen.
            rows.scrollToPosition(i);
            TestSupport.settle(50);
            rows.findViewHolderForAdapterPosition(i).itemView.performClick();
            opened[i] = started();
            assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
        }
        // Only two extras are checked: the ActivityList row must pass list type 1, and the WebView
        // row the website mode; 0 is what getIntExtra returns when webview_type is absent.
        assertEquals(1, opened[0].getIntExtra("LIST_TYPE", -1));
        assertEquals(ActivityWebView.TYPE_WEBSITE, opened[3].getIntExtra("webview_type", 0));
    }

    @Test
    public void firstRunPrivacyDialogAcceptIsStoredAndOnlyThenAdsAreRequested() throws Exception {
        ActivityHome home = home(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // No native ad is requested before consent: a request would hide the template at once.
        assertEquals(View.VISIBLE, home.findViewById(R.id.native_view).getVisibility());
        dialog.findViewById(R.id.accepts).performClick();
        assertTrue(new ApplicationPrefs(TestSupport.app()).isAcceptPrivacy());
        assertFalse(dialog.isShowing());
        TestSupport.settle(100);
        // After accept, bodyNative is expected to be GONE, which shows the ad request ran only
        // once consent was given.
        assertEquals(View.GONE, home.findViewById(R.id.bodyNative).getVisibility());
    }

    @Test
    public void privacyDialogPolicyOpensTheStoredLinkOrToasts() throws Exception {
        home(false);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.privacy).performClick();
        // No activity answers https yet, so tapping the policy must toast and start nothing.
        assertEquals("There is no app available", ShadowToast.getTextOfLatestToast());
        assertNull(started());

        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        answered(web);
        // A second ActivityHome is built after the browser is registered, so the dialog tapped
        // below is a new one and not the one from the first pass.
        home(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.privacy).performClick();
        assertEquals(POLICY, started().getDataString());
        assertFalse(dialog.isShowing());
        // Opening the policy closes the dialog but must not count as consent.
        assertFalse(new ApplicationPrefs(TestSupport.app()).isAcceptPrivacy());
    }

    @Test
    public void aboutAndMenuOverlaysOfferTheirActions() throws Exception {
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        answered(web);
        // A text/plain ACTION_SEND handler for the share row and a mailto handler for the contact
        // row, so that every menu action below resolves to a direct intent.
        answered(new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addDataScheme("mailto");
        answered(mail);
        ActivityHome home = home(true);

        home.findViewById(R.id.aboute).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.lyt_dialog_about).getVisibility());
        // The about overlay shows the version name; the bug-report test expects the same 4.0.3
        // with build 1103.
        assertEquals("Version 4.0.3", ((TextView) home.findViewById(R.id.txt_app_version)).getText().toString());
        home.findViewById(R.id.accept).performClick();
        // The overlay's accept button opens the developer page built from Config.DeveloperName.
        assertEquals("https://play.google.com/store/apps/developer?id=" + Config.DeveloperName,
                started().getDataString());

        View menu = home.findViewById(R.id.lyt_dialog_menu);
        home.findViewById(R.id.Settings).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        home.findViewById(R.id.pri).performClick();
        Intent privacy = started();
        assertEquals(ActivityWebView.class.getName(), privacy.getComponent().getClassName());
        assertEquals(ActivityWebView.TYPE_PRIVACY_POLICY, privacy.getIntExtra("webview_type", 0));
        home.findViewById(R.id.sha).performClick();
        // The share text must end with the store query for this package, so it points at this app
        // whatever text comes first.
        assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + home.getPackageName()));
        home.findViewById(R.id.cont).performClick();
        // Contact opens a mailto URI to Config.contactMail with a URL-encoded subject, the space
        // written as %20.
        assertTrue(started().getDataString().startsWith("mailto:" + Config.contactMail + "?subject=Bug%20Report"));
        home.findViewById(R.id.apps).performClick();
        assertEquals(ActivityApps.class.getName(), started().getComponent().getClassName());
        home.findViewById(R.id.home).performClick();
        TestSupport.settle(100);
        // The home entry hides the menu overlay; the settle lets the change take effect before
        // visibility is read.
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void bugReportWithoutMailAppOffersAChooser() throws Exception {
        // No mailto handler is registered here, so the screen is expected to fall back to a
        // chooser; if none is started, the latest toast becomes the failure message.
        home(true).findViewById(R.id.cont).performClick();
        Intent chooser = started();
        assertNotNull(ShadowToast.getTextOfLatestToast(), chooser);
        // The chooser wraps the real mail intent in EXTRA_INTENT, which carries the contact
        // address and a body line with version name and code.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{Config.contactMail}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Version: 4.0.3 (1103)"));
    }

    @Test
    public void backOpensExitOverlayWhereCancelClosesAndExitFinishes() throws Exception {
        ActivityHome home = home(true);
        View exit = home.findViewById(R.id.lyt_dialog_exit);
        // Back shows the exit overlay instead of finishing at once.
        home.onBackPressed();
        assertEquals(View.VISIBLE, exit.getVisibility());
        home.findViewById(R.id.btncancel).performClick();
        TestSupport.settle(200);
        assertEquals(View.GONE, exit.getVisibility());
        // Cancel only hides the overlay; the activity keeps running.
        assertFalse(home.isFinishing());

        home.onBackPressed();
        home.findViewById(R.id.btn_exit).performClick();
        TestSupport.settle(100);
        assertTrue(home.isFinishing());
    }
}
