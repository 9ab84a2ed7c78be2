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

    @Test
    public void installOpensTheStorePageTheLinkOrRatesThisApp() throws Exception {
        TestSupport.startApp();
        // The store answers its market and web links; an intent nothing answers fails as on a device.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Store");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("market");
        links.addDataScheme("https");
        shadowOf(TestSupport.app().getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(TestSupport.app().getPackageManager()).addIntentFilterForActivity(store, links);
        shadowOf(TestSupport.app()).checkActivities(true);

        ActivityApps apps = open();
        TestSupport.settle(100);
        RecyclerView rows = apps.findViewById(R.id.recyclerView);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, apps.findViewById(R.id.empty).getVisibility());
        String[] opened = {"market://details?id=com.example.prayertimes", "https://apps.example/qibla",
                "market://details?id=" + apps.getPackageName()};
        for (int i = 0; i < opened.length; i++) {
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
        ComponentName browser = new ComponentName("browser.example", "browser.example.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(TestSupport.app().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(TestSupport.app().getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(TestSupport.app()).checkActivities(true);

        ActivityApps apps = open();
        TestSupport.settle(100);
        RecyclerView rows = apps.findViewById(R.id.recyclerView);
        String[] packages = {"com.example.prayertimes", null, apps.getPackageName()};
        for (int i : new int[]{0, 2}) {
            rows.scrollToPosition(i);
            TestSupport.settle(50);
            rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.install).performClick();
            assertEquals("https://play.google.com/store/apps/details?id=" + packages[i],
                    shadowOf(TestSupport.app()).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void emptyListShowsTheEmptyView() {
        ActivitySplash.moreAppsList.clear();
        ActivityApps apps = open();
        assertEquals(View.VISIBLE, apps.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, apps.findViewById(R.id.recyclerView).getVisibility());
    }
}
