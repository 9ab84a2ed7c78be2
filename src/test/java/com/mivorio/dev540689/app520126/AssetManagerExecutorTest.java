/*
 * Tests how the app loads its online JSON config at start-up. A local HttpServer answers
 * /Data.json with whatever status and body a test sets, and Config.ONLINE_LINK points at it.
 * online builds a body from the bundled Data.json with changes that are easy to spot. Each test
 * then starts the app through TestSupport and tells which copy was used from the started intent,
 * the saved ad interval and the audio lists in ActivitySplash.
 */
package com.mivorio.dev540689.app520126;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.Toast;

import com.mivorio.dev540689.app520126.Activities.ActivitySplash;
import com.mivorio.dev540689.app520126.Activities.ActivityUpdate;
import com.mivorio.dev540689.app520126.Activities.PermissionNotification;
import com.mivorio.dev540689.app520126.Helper.ApplicationPrefs;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

/** The online config, its cache and the redirect to ActivityUpdate. */
@RunWith(RobolectricTestRunner.class)
public class AssetManagerExecutorTest {

    private static final String STORE = "https://store.example/app";

    private HttpServer server;
    private int status;
    private String body;
    private ApplicationPrefs prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        prefs = new ApplicationPrefs(TestSupport.app());
        // Port 0 lets the system pick a free port, which is read back below to build the link.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Data.json", exchange -> {
            // The status and body fields are read when each request arrives, so a test sets them
            // before it starts the app.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        Config.ONLINE_LINK = "http://127.0.0.1:" + server.getAddress().getPort() + "/Data.json";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The bundled Data.json with AppRedirect added, IntervalClick 5 and a fifth track. */
    private static String online(boolean redirect) throws Exception {
        try (InputStream in = TestSupport.app().getAssets().open("Data.json")) {
            // The \\A delimiter makes next() return the whole stream as one token.
            JSONObject data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            data.put("AppRedirect", new JSONObject().put("status", redirect).put("redirect_link", STORE));
            data.getJSONObject("AdsController").put("IntervalClick", 5);
            // The first track is copied through its JSON text, so setting the copy's track to 005
            // leaves the original entry as it was.
            JSONObject track = new JSONObject(data.getJSONArray("playList").getJSONObject(0).toString());
            data.getJSONArray("playList").put(track.put("track", "005"));
            return data.toString();
        }
    }

    /**
     * The file the loader writes a good download to, inside the app's files directory.
     */
    private File cache() {
        return new File(TestSupport.app().getFilesDir(), "AssetManagerExecutor.json");
    }

    private void assertOnlineCopyUsed(Intent next) {
        assertEquals(PermissionNotification.class.getName(), next.getComponent().getClassName());
        // These values exist only in the online copy: IntervalClick 5 becomes the ad interval, and
        // the added track gives five entries where the bundled data has four.
        assertEquals(5, prefs.getAdInterval());
        assertEquals(5, ActivitySplash.offlineAudioList.size());
        // The fifth online track's path ends in 005 because online gave that track the number 005.
        assertEquals("https://audio.example/one/005.mp3",
                ActivitySplash.onlineAudioList.get(4).getTrackPath());
    }

    @Test
    public void onlineCopyIsUsedAndCached() throws Exception {
        status = 200;
        body = online(false);
        assertOnlineCopyUsed(TestSupport.startApp());
        // The cache must hold the body exactly as it was served.
        assertEquals(body, new String(Files.readAllBytes(cache().toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void failedDownloadUsesCachedCopy() throws Exception {
        // A cached copy is written before start-up; the 500 reply must then make the loader use
        // it.
        Files.write(cache().toPath(), online(false).getBytes(StandardCharsets.UTF_8));
        status = 500;
        body = "down";
        assertOnlineCopyUsed(TestSupport.startApp());
    }

    @Test
    public void partlyParsedOnlineCopyFallsBackToBundledDataAlone() throws Exception {
        JSONObject data = new JSONObject(online(false));
        // Without AppsPromote the online copy parses only in part, and the counts show none of it
        // was kept: four tracks and three apps, the bundled values.
        data.remove("AppsPromote");
        status = 200;
        body = data.toString();
        TestSupport.startApp();
        assertEquals(4, ActivitySplash.offlineAudioList.size());
        assertEquals(4, ActivitySplash.onlineAudioList.size());
        assertEquals(3, ActivitySplash.moreAppsList.size());
    }

    @Test
    public void redirectStoresDeepLinkAndUpdateOpensIt() throws Exception {
        status = 200;
        body = online(true);
        Intent next = TestSupport.startApp();
        assertEquals(ActivityUpdate.class.getName(), next.getComponent().getClassName());
        // The redirect link is saved as the deep link before ActivityUpdate opens.
        assertEquals(STORE, prefs.getDeepLink());

        // An app that can view https links.
        ComponentName store = new ComponentName("store.example", "store.example.Store");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(TestSupport.app().getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(TestSupport.app().getPackageManager()).addIntentFilterForActivity(store, filter);
        // Now that an https handler exists, the update button starts a VIEW of the stored link.
        TestSupport.open(next).findViewById(R.id.update).performClick();
        Intent view = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(STORE), view.getData());
    }

    @Test
    public void updateWithoutAppShowsToastAndCloseFinishes() {
        prefs.setDeepLink(STORE);
        ActivityUpdate update = Robolectric.buildActivity(ActivityUpdate.class).setup().get();
        update.findViewById(R.id.update).performClick();
        // No app can view the link in this test, so the update button shows a short toast instead.
        assertEquals("There is no app available", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        update.findViewById(R.id.close).performClick();
        assertTrue(update.isFinishing());
    }
}
