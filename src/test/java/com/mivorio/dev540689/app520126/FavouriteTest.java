/*
 * Drives ActivityFavourite under Robolectric against two DatabaseUnified stores, one OFFLINE and
 * one ONLINE. The tests check that each tab lists only its own store, that tapping a row starts
 * ActivityPlayer for that one track, and that the trash button's confirm overlay either deletes
 * the entry or keeps it. setUp resets shared state through TestSupport and starts the app. It
 * seeds the offline favourite before any activity is built. So every test opens a screen whose
 * first tab holds exactly one row, while the second tab stays empty unless a test adds an online
 * row before calling open().
 */
package com.mivorio.dev540689.app520126;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app520126.Activities.ActivityFavourite;
import com.mivorio.dev540689.app520126.Activities.ActivityPlayer;
import com.mivorio.dev540689.app520126.DatabaseHelper.DatabaseUnified;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FavouriteTest {

    /**
     * Handles on the same stores the activity reads, so a test can seed rows before open() and
     * check the stored rows after a delete or cancel.
     */
    private DatabaseUnified offline;
    private DatabaseUnified online;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.startApp();
        offline = new DatabaseUnified(TestSupport.app(), DatabaseUnified.DatabaseType.OFFLINE);
        online = new DatabaseUnified(TestSupport.app(), DatabaseUnified.DatabaseType.ONLINE);
        // Stored as ActivityList's favourite toggle stores a row: offline list 1, online lists 0.
        offline.addFavourite("Al-Fatiha", "1", "eng", "aya", "", "", "file:///android_asset/player/001.amr", 1);
    }

    /**
     * Builds the activity through its whole lifecycle with an explicit intent, then calls
     * TestSupport.settle(100) before returning, so the caller's assertions see the rows the screen
     * loads.
     */
    private ActivityFavourite open() throws Exception {
        ActivityFavourite activity = Robolectric.buildActivity(ActivityFavourite.class,
                new Intent(TestSupport.app(), ActivityFavourite.class)).setup().get();
        TestSupport.settle(100);
        return activity;
    }

    /**
     * findViewHolderForAdapterPosition returns null when position 0 is not laid out, so this is
     * only called on a list that is shown and holds at least one row.
     */
    private static View firstRow(ActivityFavourite activity, int list) {
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(0).itemView;
    }

    private static int visibility(ActivityFavourite activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void tabsShowTheirOwnStore() throws Exception {
        ActivityFavourite activity = open();
        assertEquals(View.VISIBLE, visibility(activity, R.id.recyclerview_fav));
        assertEquals(View.GONE, visibility(activity, R.id.empty));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerview_fav)).getAdapter().getItemCount());
        activity.findViewById(R.id.button_qorae).performClick();
        assertEquals(View.GONE, visibility(activity, R.id.recyclerview_fav));
        assertEquals(View.VISIBLE, visibility(activity, R.id.recyclerview_fav1));
        assertEquals(View.VISIBLE, visibility(activity, R.id.empty1));
        activity.findViewById(R.id.button_list).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.recyclerview_fav));
        assertEquals(View.GONE, visibility(activity, R.id.recyclerview_fav1));
    }

    @Test
    public void rowTapPlaysThatSingleTrack() throws Exception {
        // Seeded before open() so the online tab's list is built with this row; its list type 0 is
        // the LIST_TYPE the player intent is then expected to carry.
        online.addFavourite("Ya-Sin", "36", "eng", "aya", "", "", "https://audio.example/three/036.mp3", 0);
        ActivityFavourite activity = open();
        activity.findViewById(R.id.button_qorae).performClick();
        TestSupport.settle(100);
        for (int tap = 0; tap < 2; tap++) { // the second tap reaches IntervalClick: the gate lets it through
            firstRow(activity, R.id.recyclerview_fav1).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass checks the intent
            // started by its own tap and not one left from the tap before.
            Intent player = shadowOf(TestSupport.app()).getNextStartedActivity();
            assertEquals(ActivityPlayer.class.getName(), player.getComponent().getClassName());
            assertTrue(player.getBooleanExtra("IS_SINGLE_TRACK", false));
            assertEquals(0, player.getIntExtra("LIST_TYPE", -1));
            assertEquals("Ya-Sin", player.getStringExtra("EXTRA_AUDIO_TITLE"));
            assertEquals("36", player.getStringExtra("EXTRA_AUDIO_NUM"));
            assertEquals("https://audio.example/three/036.mp3", player.getStringExtra("EXTRA_AUDIO"));
            // With IS_SINGLE_TRACK set, the expected position is 0, the index of the only track
            // handed over.
            assertEquals(0, player.getIntExtra("EXTRA_POSITION", -1));
        }
    }

    /** The delete by name, path, list type and track number works without the fallback. */
    @Test
    public void removeAsksThenDeletesTheEntry() throws Exception {
        ActivityFavourite activity = open();
        firstRow(activity, R.id.recyclerview_fav).findViewById(R.id.trash).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.lyt_dialog_delete));
        // Cleared only once the dialog is open, so the loop below checks just the log lines
        // written while the delete runs.
        ShadowLog.clear();
        activity.findViewById(R.id.yes).performClick();
        TestSupport.settle(100);
        assertEquals(View.GONE, visibility(activity, R.id.lyt_dialog_delete));
        // The store is checked as well as the adapter, so a row that vanished from the screen but
        // stayed in the database would still fail.
        assertTrue(offline.getAllFavorites(-1).isEmpty());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerview_fav)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, visibility(activity, R.id.empty));
        // Any entry under the activity's tag at ERROR level or above fails the test, with the
        // logged message as the failure text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ActivityFavourite")) {
            assertTrue(item.msg, item.type < Log.ERROR);
        }
    }

    @Test
    public void cancelKeepsTheEntry() throws Exception {
        ActivityFavourite activity = open();
        firstRow(activity, R.id.recyclerview_fav).findViewById(R.id.trash).performClick();
        activity.findViewById(R.id.cancel).performClick();
        TestSupport.settle(100);
        assertEquals(View.GONE, visibility(activity, R.id.lyt_dialog_delete));
        // Both the store and the adapter still hold the seeded row, so cancel must close the
        // overlay without deleting or reloading the list away.
        assertEquals(1, offline.getAllFavorites(-1).size());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerview_fav)).getAdapter().getItemCount());
    }
}
