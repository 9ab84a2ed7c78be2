/*
 * Tests ActivityWebView's privacy-policy and website modes against Robolectric's shadow WebView,
 * ConnectivityManager, PackageManager and DownloadManager. Each test first starts the app, so the
 * stored settings exist, then sets the network state with network() and opens the screen through
 * ActivityWebView.createIntent. It then reads back what the WebView loaded, which views show,
 * which activity was started and what was enqueued.
 */
package com.mivorio.dev540689.app520126;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mivorio.dev540689.app520126.Activities.ActivityWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    private static final String POLICY = "https://privacy.example/policy.html";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.startApp();
    }

    private static void network(int type, boolean connected) {
        // Builds a NetworkInfo whose state and isConnected follow connected and registers it under
        // type only; other types keep what was set before. After network(TYPE_MOBILE, false) and
        // then network(TYPE_WIFI, true), mobile still reads disconnected.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        shadowOf(TestSupport.app().getSystemService(ConnectivityManager.class)).setNetworkInfo(type, info);
    }

    private static ActivityWebView open(int type) {
        // setup runs the whole create-to-visible lifecycle, so the page or the no-connection view
        // has already been chosen on return.
        return Robolectric.buildActivity(ActivityWebView.class,
                ActivityWebView.createIntent(TestSupport.app(), type)).setup().get();
    }

    @Test
    public void privacyPageLoadsStoredPolicyWithoutBannerAndOpensItOutside() {
        network(TYPE_WIFI, true);
        ActivityWebView web = open(ActivityWebView.TYPE_PRIVACY_POLICY);
        assertEquals(POLICY, shadowOf((WebView) web.findViewById(R.id.myWebView)).getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.adReserve).getVisibility());

        // Registering an activity with an https VIEW filter gives the launch menu item an activity
        // its intent can resolve to.
        ComponentName browser = new ComponentName("browser.example", "browser.example.Main");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("https");
        shadowOf(TestSupport.app().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(TestSupport.app().getPackageManager()).addIntentFilterForActivity(browser, links);
        shadowOf(web).clickMenuItem(R.id.launch);
        // Consumes the next started activity, which must be a VIEW intent carrying the policy
        // address.
        Intent outside = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(POLICY, outside.getDataString());
    }

    @Test
    public void websiteShowsNoConnectionUntilRetryFindsOneAndRefreshChecksAgain() {
        network(TYPE_MOBILE, false);
        ActivityWebView web = open(ActivityWebView.TYPE_WEBSITE);
        WebView page = web.findViewById(R.id.myWebView);
        View noConnection = web.findViewById(R.id.relativeLayout);
        assertEquals(View.VISIBLE, noConnection.getVisibility());
        // Offline, nothing is loaded at all, so the last loaded URL stays null.
        assertNull(shadowOf(page).getLastLoadedUrl());

        network(TYPE_WIFI, true);
        // The retry button checks the network again; with wifi now connected, it loads the site
        // and swaps the two views.
        web.findViewById(R.id.btnNoConnection).performClick();
        assertEquals("https://site.example/", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, noConnection.getVisibility());
        assertEquals(View.VISIBLE, page.getVisibility());

        // Mobile is still disconnected from the start of the test, so turning wifi off leaves no
        // network at all.
        network(TYPE_WIFI, false);
        shadowOf(web).clickMenuItem(R.id.refresh);
        assertEquals(View.VISIBLE, noConnection.getVisibility());
        assertEquals(View.GONE, page.getVisibility());
    }

    @Test
    public void websiteKeepsItsSettingsWhenTheScreenIsRecreated() {
        network(TYPE_WIFI, true);
        ActivityController<ActivityWebView> screen = Robolectric.buildActivity(ActivityWebView.class,
                ActivityWebView.createIntent(TestSupport.app(), ActivityWebView.TYPE_WEBSITE)).setup();
        // recreate destroys the first activity and builds a new one, so the settings are read from
        // the new WebView.
        WebSettings settings = ((WebView) screen.recreate().get().findViewById(R.id.myWebView)).getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertTrue(settings.getUseWideViewPort());
    }

    @Test
    public void downloadAsksStoragePermissionThenEnqueuesTheFile() throws Exception {
        network(TYPE_WIFI, true);
        ActivityWebView web = open(ActivityWebView.TYPE_WEBSITE);
        String file = "https://site.example/files/book.pdf";
        // The arguments are the URL, user agent, an empty content disposition, the MIME type and
        // the content length; the expected title is the URL's last segment.
        shadowOf((WebView) web.findViewById(R.id.myWebView)).getDownloadListener()
                .onDownloadStart(file, "Agent", "", "application/pdf", 100);
        // Granted before the next screen opens, so that screen finds the permission already held.
        shadowOf(TestSupport.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // openNext fails if the download started no activity; settle then gives that screen's work
        // about 200 ms of real time.
        TestSupport.openNext();
        TestSupport.settle(200);

        DownloadManager downloads = TestSupport.app().getSystemService(DownloadManager.class);
        // Exactly one request must be enqueued, with the URL, type and file name checked below.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(file, shadowOf(request).getUri().toString());
        assertEquals("application/pdf", shadowOf(request).getMimeType());
        assertEquals("book.pdf", shadowOf(request).getTitle());
        assertEquals(web.getString(R.string.download_started), ShadowToast.getTextOfLatestToast());
    }
}
