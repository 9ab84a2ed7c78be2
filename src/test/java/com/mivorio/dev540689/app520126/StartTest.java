/*
 * Checks what the splash screen loads when the online link cannot be reached, and which screen it
 * opens next. The bundled ad settings land in ApplicationPrefs and the bundled track and app lists
 * land in ActivitySplash's statics. The next screen depends on whether notifications are already
 * granted.
 */
package com.mivorio.dev540689.app520126;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.mivorio.dev540689.app520126.Activities.ActivityHome;
import com.mivorio.dev540689.app520126.Activities.ActivitySplash;
import com.mivorio.dev540689.app520126.Activities.PermissionNotification;
import com.mivorio.dev540689.app520126.Helper.ApplicationPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Points the online link at an address nothing answers and drops the database singleton,
        // so every test runs on the bundled data.
        TestSupport.reset();
    }

    @Test
    public void splashLoadsBundledDataThenAsksForNotifications() throws Exception {
        // Notification permission is not granted here, so the splash's next screen is
        // PermissionNotification.
        Intent next = TestSupport.startApp();
        assertEquals(PermissionNotification.class.getName(), next.getComponent().getClassName());
        ApplicationPrefs prefs = new ApplicationPrefs(TestSupport.app());
        assertEquals("admob", prefs.getBannerNetwork());
        assertEquals("applovin", prefs.getInterstitialNetwork());
        assertEquals("facebook", prefs.getNativeNetwork());
        assertEquals(2, prefs.getAdInterval());
        assertEquals(2, prefs.getNativeTimer());
        // There are four offline tracks; the first has a bundled asset path, while the online
        // list's fourth entry has a remote path.
        assertEquals(4, ActivitySplash.offlineAudioList.size());
        assertEquals("file:///android_asset/player/001.amr",
                ActivitySplash.offlineAudioList.get(0).getTrackPath());
        assertEquals("https://audio.example/one/004.mp3",
                ActivitySplash.onlineAudioList.get(3).getTrackPath());
        assertEquals(3, ActivitySplash.onlineJAudioList.size());
        assertEquals(3, ActivitySplash.onlineMAudioList.size());
        assertEquals(3, ActivitySplash.moreAppsList.size());
    }

    @Test
    public void splashGoesHomeWhenNotificationsAreGranted() throws Exception {
        // With the permission granted up front, the splash skips the permission screen.
        shadowOf(TestSupport.app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Intent next = TestSupport.startApp();
        assertEquals(ActivityHome.class.getName(), next.getComponent().getClassName());
    }
}
