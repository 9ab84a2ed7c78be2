/*
 * Robolectric tests of ActivityApps, the promoted-apps list filled from
 * ActivitySplash.moreAppsList. Each test resets state, opens the screen and taps a row's install
 * button, then checks the link of the VIEW intent it started. viewLinksAnsweredBy sets which link
 * schemes an installed app can answer, and that choice decides whether store links or web links
 * must be opened.
 */
package com.mivorio.dev540689.app520126;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app520126.Activities.ActivityApps;
import com.mivorio.dev540689.app520126.Activities.ActivitySplash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private static ActivityApps open() {
        return Robolectric.buildActivity(ActivityApps.class,
                new Intent(TestSupport.app(), ActivityApps.class)).setup().get();
    }

    /** Only the given app opens links of these schemes; an intent nothing answers fails as on a device. */
    private static void viewLinksAnsweredBy(String packageName, String... schemes) {
        ComponentName app = new ComponentName(packageName, packageName + ".Main");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : schemes) {
            links.addDataScheme(scheme);
        }
        shadowOf(TestSupport.app().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(TestSupport.app().getPackageManager()).addIntentFilterForActivity(app, links);
        // With checkActivities on, starting an intent that no registered filter matches throws, so
        // the screen must choose a link that something can open.
        shadowOf(TestSupport.app()).checkActivities(true);
    }

    @Test
    public void installOpensTheStorePageTheLinkOrRatesThisApp() throws Exception {
        TestSupport.startApp();
        // The store answers its market and web links.
        viewLinksAnsweredBy("com.android.vending", "market", "https");

        ActivityApps apps = open();
        TestSupport.settle(100);
        RecyclerView rows = apps.findViewById(R.id.recyclerView);
        // Relies on startApp having filled moreAppsList with three apps; an empty list would show
        // the empty view instead.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, apps.findViewById(R.id.empty).getVisibility());
        // Row 0 holds a package and opens its market page, row 1 holds a link that is opened
        // unchanged, and row 2 opens this app's own market page.
        String[] opened = {"market://details?id=com.example.prayertimes", "https://apps.example/qibla",
                "market://details?id=" + apps.getPackageName()};
        for (int i = 0; i < opened.length; i++) {
            // Scrolling first makes sure the row has a view holder, which
            // findViewHolderForAdapterPosition needs.
            rows.scrollToPosition(i);
            TestSupport.settle(50);
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(ActivitySplash.moreAppsList.get(i).getName(),
                    ((TextView) row.findViewById(R.id.app_name)).getText().toString());
            row.findViewById(R.id.install).performClick();
            assertEquals(opened[i], shadowOf(TestSupport.app()).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void withoutTheStoreInstallAndRateOpenTheWebStorePageInTheBrowser() throws Exception {
        TestSupport.startApp();
        viewLinksAnsweredBy("browser.example", "https");

        ActivityApps apps = open();
        TestSupport.settle(100);
        RecyclerView rows = apps.findViewById(R.id.recyclerView);
        // Row 1 holds a link, not a package, so the loop skips it; its null entry only keeps the
        // indexes aligned.
        String[] packages = {"com.example.prayertimes", null, apps.getPackageName()};
        for (int i : new int[]{0, 2}) {
            rows.scrollToPosition(i);
            TestSupport.settle(50);
            rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.install).performClick();
            // Only a browser answers https here, and a market link would throw, so the same
            // details page opens on the web instead.
            assertEquals("https://play.google.com/store/apps/details?id=" + packages[i],
                    shadowOf(TestSupport.app()).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void emptyListShowsTheEmptyView() {
        // No startApp call here, so the list is cleared before the screen reads it and stays
        // empty.
        ActivitySplash.moreAppsList.clear();
        ActivityApps apps = open();
        assertEquals(View.VISIBLE, apps.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, apps.findViewById(R.id.recyclerView).getVisibility());
    }
}
