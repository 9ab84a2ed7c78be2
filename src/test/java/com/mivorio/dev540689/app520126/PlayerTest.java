/*
 * Drives ActivityPlayer and PlayerMediaService together under Robolectric, where no decoder runs,
 * so a playing track soon ends and moves the service on. Each test starts the app on its bundled
 * data and opens ActivityList. It taps a row's play button, creates the service itself and
 * registers its binder. It then builds the player from the intent the tap started and steps the
 * main looper until the bind has shown the track. Assertions read state back from the service, the
 * preferences and the offline database, and tearDown destroys the service, since nothing else
 * does.
 */
package com.mivorio.dev540689.app520126;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app520126.Activities.ActivityList;
import com.mivorio.dev540689.app520126.Activities.ActivityPlayer;
import com.mivorio.dev540689.app520126.DatabaseHelper.DatabaseUnified;
import com.mivorio.dev540689.app520126.Helper.ApplicationPrefs;
import com.mivorio.dev540689.app520126.presenters.PlayerPresenter;
import com.mivorio.dev540689.app520126.services.PlayerMediaService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Set by openFromList; it stays null when a test fails before that point, which tearDown
     * allows for.
     */
    private PlayerMediaService service;
    private ActivityPlayer player;

    @Before
    public void setUp() throws Exception {
        // Statics left by the previous test (database singleton, online link) are cleared before
        // the splash runs, so the bundled data is loaded afresh.
        TestSupport.reset();
        // Running the splash fills ActivitySplash's static track lists and the ad settings before
        // any list is opened.
        TestSupport.startApp();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.onDestroy();
        }
    }

    /**
     * Opens ActivityList as home does, taps play on the row at adapter position row (a native ad
     * row follows every two tracks: 001, 002, ad, 003, 004), then opens the player it starts and
     * lets its delayed bind reach the service.
     */
    private void openFromList(int listType, int row) throws Exception {
        ActivityList list = Robolectric.buildActivity(ActivityList.class,
                new Intent(TestSupport.app(), ActivityList.class).putExtra("LIST_TYPE", listType))
                .setup().get();
        // Sleeps about 1.6 s of real time while the looper clock moves 8 s, so the list's
        // background work and posted tasks finish before rows are looked up.
        TestSupport.settle(1600);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // A row the RecyclerView has not laid out has no view holder, and the lookup below would
        // then give null; scrolling and a short idle bind it first.
        rows.scrollToPosition(row);
        idle(100);
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.trackPlay).performClick();
        // Registered before the player is built, so the bind the player makes during its lifecycle
        // receives this service's binder.
        service = TestSupport.playerService();
        ActivityController<ActivityPlayer> controller = Robolectric.buildActivity(
                ActivityPlayer.class, shadowOf(TestSupport.app()).getNextStartedActivity()).create();
        // Robolectric's frames would run the clock through the cover's whole 25 s turn
        // (Config.rotateSpeed), long enough for the service to play through the list.
        controller.get().findViewById(R.id.imageView_heart).clearAnimation();
        player = controller.start().postCreate(null).resume().visible().get();
        // Task by task until the delayed bind has handed the screen its track, before a track
        // that ends (no decoder here) moves the service on.
        String title = text(R.id.trackTitle);
        // Bounded at 1000 tasks: if the title never changes, the loop just ends and the test's own
        // assertions fail.
        for (int i = 0; i < 1000 && text(R.id.trackTitle).equals(title); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private static void idle(long millis) {
        // Moves only the looper clock and runs what falls due; unlike TestSupport.settle it never
        // sleeps, so worker threads get no extra real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void click(int id) {
        player.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void playsListFromChosenTrack() throws Exception {
        // Adapter position 3 lies past the ad row at position 2, so it is track 003, which is
        // index 2 when only tracks are counted.
        openFromList(1, 3);
        assertEquals(2, service.getCurrentTrackPosition());
        assertEquals("file:///android_asset/player/003.amr", service.getAudioPath());
        assertEquals("آل عمران", text(R.id.trackTitle));
        assertTrue(service.isPlaying());
    }

    @Test
    public void refusedAudioFocusStillShowsChosenTrack() throws Exception {
        // No track starts, so no status names it: only onPlaylistInitialized shows the track,
        // read back from the service.
        shadowOf((AudioManager) TestSupport.app().getSystemService(Context.AUDIO_SERVICE))
                .setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        openFromList(1, 3);
        assertFalse(service.isPlaying());
        assertEquals("آل عمران", text(R.id.trackTitle));
    }

    @Test
    public void controlsReachService() throws Exception {
        // The last track: when it ends playback stops there, so the current track stays put.
        openFromList(1, 4);
        // The first tap pauses the track that started on opening, and the second resumes it.
        click(R.id.play);
        assertFalse(service.isPlaying());
        click(R.id.play);
        assertTrue(service.isPlaying());
        // From index 3, previous goes to 2 and next comes back to 3.
        click(R.id.previous);
        assertEquals(2, service.getCurrentTrackPosition());
        click(R.id.next);
        assertEquals(3, service.getCurrentTrackPosition());

        // Seeking needs the track length (1 s), which the screen learns with its next tick.
        for (int i = 0; i < 40 && !text(R.id.timeTotal).equals("00:01"); i++) {
            TestSupport.settle(100);
        }
        SeekBar seekBar = player.findViewById(R.id.seekbar);
        // On the 1000 ms track, progress 50 is expected to land at 500 ms, so the bar is read as a
        // share of 100.
        seekBar.setProgress(50);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(500, service.getCurrentPosition());

        click(R.id.trackFavourite);
        // Gives posted work half a second of looper time before a separate DatabaseUnified reads
        // the favourite back.
        idle(500);
        assertTrue(new DatabaseUnified(player, DatabaseUnified.DatabaseType.OFFLINE)
                .isFavorite("النساء", "file:///android_asset/player/004.amr", 1));

        player.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void pauseAlsoStopsPlaybackResumedByNext() throws Exception {
        openFromList(1, 3);
        // Reads the private playerPresenter field by reflection, so renaming that field breaks
        // this test.
        Field field = ActivityPlayer.class.getDeclaredField("playerPresenter");
        field.setAccessible(true);
        PlayerPresenter presenter = (PlayerPresenter) field.get(player);
        presenter.Pause();
        assertFalse(service.isPlaying());
        // Next restarts playback after a pause, and the second Pause must stop that new playback
        // as well.
        click(R.id.next);
        assertTrue(service.isPlaying());
        presenter.Pause();
        assertFalse(service.isPlaying());
    }

    @Test
    public void shuffleAndRepeatAreStoredAndExclusive() throws Exception {
        // Track 004 is the last one, so the wrap of next can be checked at the end.
        openFromList(1, 4);
        ApplicationPrefs prefs = new ApplicationPrefs(player);
        // Repeat is turned on first; the random tap must then clear it, and the next repeat tap
        // must clear random.
        click(R.id.repeat_btn);
        click(R.id.random);
        assertTrue(prefs.isPlayerRandom());
        assertFalse(prefs.isPlayerRepeat());
        click(R.id.repeat_btn);
        assertTrue(prefs.isPlayerRepeat());
        assertFalse(prefs.isPlayerRandom());
        // Repeat reached the service: next on the last track wraps to the first.
        click(R.id.next);
        assertEquals(0, service.getCurrentTrackPosition());
    }

    @Test
    public void onlineListWithoutNetworkShowsDialog() throws Exception {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager)
                TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setDefaultNetworkActive(false);
        // List type 0 is the online list, and position 0 is its first track, ahead of any ad row.
        openFromList(0, 0);
        View dialog = player.findViewById(R.id.lyt_dialog_wifi);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        network.setDefaultNetworkActive(true);
        click(R.id.refresh);
        idle(900);
        assertEquals(View.GONE, dialog.getVisibility());

        network.setDefaultNetworkActive(false);
        // Play while offline must show the dialog again and leave playback as it was, whichever
        // state that is.
        boolean playing = service.isPlaying();
        click(R.id.play);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals(playing, service.isPlaying());
        click(R.id.btn_cancel_wifi);
        assertTrue(player.isFinishing());
    }

    @Test
    public void sleepTimerCountsDownAndStops() throws Exception {
        openFromList(1, 4);
        click(R.id.sleep);
        assertEquals(View.VISIBLE, player.findViewById(R.id.lyt_dialog_timer).getVisibility());
        ((SeekBar) player.findViewById(R.id.seek_bar_timer)).setProgress(1);
        click(R.id.btn_set_timer);
        idle(1300);
        assertEquals(View.VISIBLE, player.findViewById(R.id.btn_stop_timer).getVisibility());
        assertTrue(text(R.id.txt_timer).matches("00:00:5\\d"));

        click(R.id.btn_stop_timer);
        idle(300);
        assertEquals("00:00:00", text(R.id.txt_timer));
        assertEquals(View.VISIBLE, player.findViewById(R.id.btn_set_timer).getVisibility());
    }

    @Test
    public void sleepTimerAtZeroStopsService() throws Exception {
        openFromList(1, 4);
        // The shadow ActivityManager lists no running services unless given some; this makes it
        // report PlayerMediaService as running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(player, PlayerMediaService.class);
        shadowOf((ActivityManager) player.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        shadowOf(TestSupport.app()).clearStartedServices(); // the plain start before the bind
        ((SeekBar) player.findViewById(R.id.seek_bar_timer)).setProgress(1);
        click(R.id.btn_set_timer);
        // 61 s of looper time runs the one-minute timer past zero, and the first service intent
        // sent after the clear must carry ACTION_STOP.
        idle(61_000);
        assertEquals("00:00:00", text(R.id.txt_timer));
        assertEquals(PlayerMediaService.ACTION_STOP,
                shadowOf(TestSupport.app()).getNextStartedService().getAction());
    }
}
