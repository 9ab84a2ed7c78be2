/*
 * Robolectric tests of how home-screen ads behave for the network names stored in
 * ApplicationPrefs. Each test starts from a reset, started app with privacy accepted and changes
 * the chosen networks. It then builds ActivityHome and either taps its list rows or watches its
 * banner and native slots. No ad loads in these runs, so every check follows the path the code
 * takes when a load fails.
 */
package com.mivorio.dev540689.app520126;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app520126.Activities.ActivityHome;
import com.mivorio.dev540689.app520126.AdManager.AdManager;
import com.mivorio.dev540689.app520126.Helper.ApplicationPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private ApplicationPrefs prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.startApp();
        prefs = new ApplicationPrefs(TestSupport.app());
        prefs.setAcceptPrivacy(true);
    }

    @Test
    public void interstitialGateLetsEveryTapThroughOnceOnAnyNetworkAndInterval() throws Exception {
        String[] networks = {"applovin", "admob", "facebook", "unknown"};
        for (int i = 0; i < networks.length; i++) {
            prefs.setInterstitialNetwork(networks[i]);
            // Intervals 1 to 4 pair with the four networks, so each network meets a different
            // interval across the same four taps.
            prefs.setAdInterval(i + 1);
            ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
            TestSupport.settle(100);
            RecyclerView rows = home.findViewById(R.id.ActRecyclerView);
            for (int tap = 0; tap < 4; tap++) {
                // Each tap must start exactly one activity: the first poll returns it and the
                // second finds nothing queued, so no tap is held back by the ad gate and none is
                // doubled.
                rows.findViewHolderForAdapterPosition(0).itemView.performClick();
                TestSupport.settle(50);
                assertNotNull(networks[i], shadowOf(TestSupport.app()).getNextStartedActivity());
                assertNull(networks[i], shadowOf(TestSupport.app()).getNextStartedActivity());
            }
        }
    }

    @Test
    public void emptyBannerAndNativeSlotsFoldAwayWhenTheLoadFails() throws Exception {
        // The mixed-case names check that network matching ignores case.
        for (String network : new String[]{"AdMob", "facebook", "APPLOVIN"}) {
            prefs.setBannerNetwork(network);
            prefs.setNativeNetwork(network);
            ActivityHome home = Robolectric.buildActivity(ActivityHome.class).create().start().resume().get();
            View banner = home.findViewById(R.id.adReserve);
            View nativeBody = home.findViewById(R.id.bodyNative);
            // Both slots are visible while their loads are pending and must fold to GONE once the
            // failed loads are handled during settling.
            assertEquals(network, View.VISIBLE, banner.getVisibility());
            assertEquals(network, View.VISIBLE, nativeBody.getVisibility());
            TestSupport.settle(50);
            assertEquals(network, View.GONE, banner.getVisibility());
            assertEquals(network, View.GONE, nativeBody.getVisibility());
        }
    }

    @Test
    public void nativeNetworkIsKnownByNameInAnyCase() throws Exception {
        prefs.setNativeNetwork("unknown");
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).create().get();
        // With an unknown native network the native slot is already hidden after create, before
        // any load could run.
        assertEquals(View.GONE, home.findViewById(R.id.bodyNative).getVisibility());
        // One AdManager is reused across the prefs changes below, so its answer must be read from
        // prefs on every call, not fixed when it is constructed.
        AdManager ads = new AdManager(home);
        assertFalse(ads.isNativeNetworkAvailable());
        prefs.setNativeNetwork("Facebook");
        assertTrue(ads.isNativeNetworkAvailable());
        prefs.setNativeNetwork("admob");
        assertTrue(ads.isNativeNetworkAvailable());
    }
}
