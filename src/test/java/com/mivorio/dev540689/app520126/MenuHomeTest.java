/*
 * Drives MenuHome in one walk through its actions: the first row opens ActivityList with list type
 * 0, then the share item toasts until some app answers a text/plain ACTION_SEND. After that, share
 * sends the store details link for this package, and the up item finishes the screen. The steps
 * share one activity, and each started intent is taken from the shadow application in turn.
 */
package com.mivorio.dev540689.app520126;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app520126.Activities.ActivityList;
import com.mivorio.dev540689.app520126.Activities.MenuHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuHomeTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.startApp();
    }

    @Test
    public void rowOpensOnlineListShareSendsTheStoreLinkAndUpFinishes() throws Exception {
        MenuHome menu = Robolectric.buildActivity(MenuHome.class,
                new Intent(TestSupport.app(), MenuHome.class)).setup().get();
        TestSupport.settle(100);
        RecyclerView rows = menu.findViewById(R.id.ActRecyclerView);
        // Position 0 is laid out once the settle above has run, so its view holder is not null.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent list = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(ActivityList.class.getName(), list.getComponent().getClassName());
        assertEquals(0, list.getIntExtra("LIST_TYPE", -1));

        shadowOf(menu).clickMenuItem(R.id.sher);
        // No app is registered for ACTION_SEND yet, so share must toast and start nothing.
        assertEquals("There is no app available", ShadowToast.getTextOfLatestToast());
        ComponentName sharer = new ComponentName("other.app", "other.app.Share");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        // CATEGORY_DEFAULT is needed for the filter to match an implicit startActivity call.
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(menu.getPackageManager()).addActivityIfNotPresent(sharer);
        shadowOf(menu.getPackageManager()).addIntentFilterForActivity(sharer, send);
        shadowOf(menu).clickMenuItem(R.id.sher);
        Intent share = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The text must end with the details link built from the running package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=" + menu.getPackageName()));

        // android.R.id.home is the action bar's up item, which is expected to finish the screen.
        shadowOf(menu).clickMenuItem(android.R.id.home);
        assertTrue(menu.isFinishing());
    }
}
