/*
 * Drives ActivityList with the LIST_TYPE extra its launcher sends and checks several behaviours.
 * These are the track rows with an ad row placed among them, the favourite toggle writing to the
 * OFFLINE store, the player intent for an online list, the toast and finish when the list is
 * empty, the share menu item, and the rows kept after a pause and resume. Track data comes from
 * the static lists ActivitySplash.offlineAudioList and onlineJAudioList, which the whole app
 * shares. That is why one test clears a list and another checks that the screen leaves it whole.
 */
package com.mivorio.dev540689.app520126;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app520126.Activities.ActivityList;
import com.mivorio.dev540689.app520126.Activities.ActivityPlayer;
import com.mivorio.dev540689.app520126.Activities.ActivitySplash;
import com.mivorio.dev540689.app520126.DatabaseHelper.DatabaseUnified;
import com.mivorio.dev540689.app520126.Helper.ApplicationPrefs;
import com.mivorio.dev540689.app520126.Models.AudioModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ListTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.startApp();
    }

    /** Opens ActivityList with the intent HomeAdapter builds and waits out its loading delay. */
    private ActivityController<ActivityList> open(int listType) throws Exception {
        // List type 1 shows ActivitySplash.offlineAudioList and 4 shows onlineJAudioList, as the
        // tests below expect.
        Intent intent = new Intent(TestSupport.app(), ActivityList.class).putExtra("LIST_TYPE", listType);
        ActivityController<ActivityList> controller = Robolectric.buildActivity(ActivityList.class, intent).setup();
        TestSupport.settle(400);
        return controller;
    }

    private static RecyclerView rows(ActivityList activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    /** The row view with the given id at an adapter position. */
    private static View row(ActivityList activity, int position, int id) {
        // Returns a child of the row's item view, so callers can click the play or favourite
        // control rather than the whole row.
        return rows(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void offlineListShowsTracksWithAnAdRowEveryNativeTimerItems() throws Exception {
        ActivityList activity = open(1).get();
        RecyclerView.Adapter<?> adapter = rows(activity).getAdapter();
        // Four offline tracks plus one ad row make five items. View type 1 marks the ad, which
        // sits at position 2 after the first two tracks.
        assertEquals(5, adapter.getItemCount());
        int[] types = new int[5];
        for (int i = 0; i < 5; i++) types[i] = adapter.getItemViewType(i);
        assertEquals("[0, 0, 1, 0, 0]", Arrays.toString(types));
        // The ad at position 2 shifts later tracks by one, so adapter row 3 shows list index 2.
        assertEquals(ActivitySplash.offlineAudioList.get(2).getTrackName(),
                ((TextView) row(activity, 3, R.id.trackTitle)).getText().toString());
    }

    @Test
    public void adPlaceholdersEqualOnlyThemselves() {
        // AudioModel(true) builds an ad row entry; two made separately must differ, while one
        // instance equals itself and keeps a stable hash, so a HashSet still finds it.
        AudioModel first = new AudioModel(true);
        AudioModel second = new AudioModel(true);
        assertNotEquals(first, second);
        assertEquals(first.hashCode(), first.hashCode());
        assertTrue(new HashSet<>(Collections.singleton(first)).contains(first));
    }

    @Test
    public void favouriteToggleStoresTheTrackAndTogglesBack() throws Exception {
        ActivityList activity = open(1).get();
        DatabaseUnified store = new DatabaseUnified(activity, DatabaseUnified.DatabaseType.OFFLINE);
        AudioModel track = ActivitySplash.offlineAudioList.get(0);
        // The first tap stores the track at position 0 with list type 1, checked by path and
        // number; the second tap on the same control removes it again.
        row(activity, 0, R.id.trackFavourite).performClick();
        assertEquals(1, store.getAllFavorites(1).size());
        assertEquals(track.getTrackPath(), store.getAllFavorites(1).get(0).getTrackPath());
        assertEquals(track.getTrackNumber(), store.getAllFavorites(1).get(0).getTrackNumber());
        row(activity, 0, R.id.trackFavourite).performClick();
        // After the second tap no favourite is left in any list, so the toggle does not leave a
        // duplicate behind.
        assertTrue(store.getAllFavorites(-1).isEmpty());
    }

    @Test
    public void playOpensThePlayerOnTheTappedTrackOfAnOnlineList() throws Exception {
        ActivityList activity = open(4).get();
        // Adapter position 1 comes before the first ad row, so it maps straight to index 1 of
        // onlineJAudioList.
        AudioModel track = ActivitySplash.onlineJAudioList.get(1);
        for (int tap = 0; tap < 2; tap++) { // the second tap reaches IntervalClick: the gate lets it through
            row(activity, 1, R.id.trackPlay).performClick();
            Intent player = shadowOf(TestSupport.app()).getNextStartedActivity();
            assertEquals(ActivityPlayer.class.getName(), player.getComponent().getClassName());
            assertEquals(4, player.getIntExtra("LIST_TYPE", -1));
            assertEquals(track.getTrackName(), player.getStringExtra("EXTRA_AUDIO_TITLE"));
            assertEquals(track.getTrackPath(), player.getStringExtra("EXTRA_AUDIO"));
            // The position sent is the list index of the tapped track, 1 here, so the player
            // starts on that track of the online list.
            assertEquals(1, player.getIntExtra("EXTRA_POSITION", -1));
        }
    }

    @Test
    public void emptyListShowsNoDataToastAndFinishes() throws Exception {
        // Emptied before the screen opens, so it finds no tracks and is expected to show
        // error_no_data and finish.
        ActivitySplash.offlineAudioList.clear();
        ActivityList activity = open(1).get();
        TestSupport.settle(200);
        assertEquals(activity.getString(R.string.error_no_data), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsTheAppLink() throws Exception { // a sharing app is installed
        ActivityList activity = open(1).get();
        ComponentName sender = new ComponentName("share.example", "share.example.Send");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(sender);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(sender, filter);
        // clickMenuItem sends the options item with id sher to the activity as if picked from its
        // menu.
        shadowOf(activity).clickMenuItem(R.id.sher);
        Intent share = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the presence of the package name is checked, so any wording around the link passes.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));
    }

    /** Without native ads the adapter once held ActivitySplash's list and emptied it. */
    @Test
    public void returningToTheScreenKeepsItsRowsAndTheSharedList() throws Exception {
        // An empty native network turns ad rows off, so the item count should equal the four
        // tracks with nothing added.
        new ApplicationPrefs(TestSupport.app()).setNativeNetwork("");
        ActivityController<ActivityList> controller = open(1);
        // Pausing and resuming runs the screen's resume path again, which must keep the four rows
        // and must not empty ActivitySplash.offlineAudioList.
        controller.pause().resume();
        TestSupport.settle(100);
        assertEquals(4, rows(controller.get()).getAdapter().getItemCount());
        assertEquals(4, ActivitySplash.offlineAudioList.size());
    }
}
