/*
 * Drives PlayerMediaService, built with Robolectric's service controller, through its public
 * methods. Notification actions reach it through onStartCommand, and a media key goes in through
 * the framework session. setUp gives it a three-track playlist of asset paths 001.amr to 003.amr
 * named Track 1 to Track 3 at positions 0 to 2, then starts position 0. tearDown calls onDestroy
 * so each test's player is released. startedTracks() installs a listener that records the name of
 * every track the service reports a status for. Tests poll that list while settling to observe
 * track changes.
 */
package com.mivorio.dev540689.app520126;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.ResultReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import com.mivorio.dev540689.app520126.Models.AudioModel;
import com.mivorio.dev540689.app520126.services.OnPlayerListener;
import com.mivorio.dev540689.app520126.services.PlayerMediaService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerMediaServiceTest {

    private PlayerMediaService service;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        service = Robolectric.buildService(PlayerMediaService.class).create().get();
        List<AudioModel> tracks = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            tracks.add(new AudioModel("Track " + i, "" + i, "", "", "", "",
                    "file:///android_asset/player/00" + i + ".amr", i - 1, 1));
        }
        service.setPlaylist(tracks);
        service.playTrack(0);
    }

    @After
    public void tearDown() {
        service.onDestroy();
    }

    /** The names of the tracks the service reports as started or paused, in order. */
    private List<String> startedTracks() {
        List<String> started = new ArrayList<>();
        // Setting a listener replaces the one the service held. The returned list fills as
        // callbacks arrive, so callers poll it after settling.
        service.setOnPlayerListener(new OnPlayerListener() {
            @Override
            public void onPlayerLoading() {
            }

            @Override
            public void onPlayerReady() {
            }

            @Override
            public void onPlayerStatus(boolean isPlaying, AudioModel track) {
                started.add(track.getTrackName());
            }

            @Override
            public void onPlayerError(String errorMessage) {
            }
        });
        return started;
    }

    private void command(String action) {
        // Sends the action as a start command with flags 0 and start id 1, the path notification
        // buttons use.
        service.onStartCommand(new Intent(service, PlayerMediaService.class).setAction(action), 0, 1);
    }

    @Test
    public void notificationCarriesTheFourActions() {
        // The foreground notification exists because playTrack(0) in setUp started playback.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        String[] titles = {"Previous", "Play", "Next", "Close"};
        String[] actions = {PlayerMediaService.ACTION_PREVIOUS, PlayerMediaService.ACTION_PLAY_PAUSE,
                PlayerMediaService.ACTION_NEXT, PlayerMediaService.ACTION_STOP};
        assertEquals(4, notification.actions.length);
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], notification.actions[i].title.toString());
            assertEquals(actions[i],
                    shadowOf(notification.actions[i].actionIntent).getSavedIntent().getAction());
        }
    }

    @Test
    public void commandsAct() {
        command(PlayerMediaService.ACTION_NEXT);
        assertEquals(1, service.getCurrentTrackPosition());
        // Next from position 0 moves to position 1, whose path is 002.amr.
        assertEquals("file:///android_asset/player/002.amr", service.getAudioPath());
        command(PlayerMediaService.ACTION_PREVIOUS);
        assertEquals(0, service.getCurrentTrackPosition());
        service.pause();
        // From pause, the play/pause action resumes playback.
        command(PlayerMediaService.ACTION_PLAY_PAUSE);
        assertTrue(service.isPlaying());
        command(PlayerMediaService.ACTION_STOP);
        assertFalse(service.isPlaying());
        // Stop must end playback and also stop the service itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void finishedTrackMovesOnLikeNext() throws Exception {
        List<String> started = startedTracks();
        // Polls at most 40 rounds of settle(50), stopping as soon as a status arrives. The first
        // status must be Track 2, position 1, so the end of position 0 acts like next.
        for (int i = 0; i < 40 && started.isEmpty(); i++) {
            TestSupport.settle(50);
        }
        assertEquals("Track 2", started.get(0));
    }

    @Test
    public void lastTrackEndsPlaybackAndPlayStartsItAgain() throws Exception {
        service.playTrack(2);
        // Position 2 is the last track, so when it ends playback stops without wrapping, the
        // position stays at 2, and play starts it again.
        for (int i = 0; i < 40 && service.isPlaying(); i++) {
            TestSupport.settle(50);
        }
        assertFalse(service.isPlaying());
        assertEquals(2, service.getCurrentTrackPosition());
        service.play();
        assertTrue(service.isPlaying());
    }

    @Test
    public void shufflePlaysTheChosenTrackThenEveryOtherOnce() {
        List<AudioModel> tracks = new ArrayList<>();
        // All ten tracks share one asset, so only the position tells them apart.
        for (int i = 0; i < 10; i++) {
            tracks.add(new AudioModel("Track " + i, "" + i, "", "", "", "",
                    "file:///android_asset/player/001.amr", i, 1));
        }
        service.setPlaylist(tracks);
        service.playTrack(4);
        List<Integer> played = new ArrayList<>();
        played.add(service.getCurrentTrackPosition());
        for (int i = 0; i < 9; i++) {
            // The player screen applies the stored setting on every status, the chosen track's first.
            service.setShuffle(true);
            service.next();
            played.add(service.getCurrentTrackPosition());
        }
        assertEquals(Integer.valueOf(4), played.get(0));
        // Ten distinct positions over ten plays means position 4 came first and every other track
        // came exactly once.
        assertEquals(10, new HashSet<>(played).size());
        service.previous();
        // previous goes back to played.get(8), the track before the last one, so in shuffle mode
        // it follows the played history rather than index minus one.
        assertEquals(played.get(8), Integer.valueOf(service.getCurrentTrackPosition()));
    }

    @Test
    public void resumeAsksForAudioFocusAgain() {
        ShadowAudioManager audio = shadowOf((AudioManager) service.getSystemService(Context.AUDIO_SERVICE));
        service.pause();
        Object beforeResume = audio.getLastAudioFocusRequest();
        service.play();
        // play must make a new audio focus request, so the last recorded request after resume is a
        // different object.
        assertNotSame(beforeResume, audio.getLastAudioFocusRequest());
        assertTrue(service.isPlaying());
    }

    @Test
    public void mediaNextKeyOnlySkips() throws Exception {
        // From pause, so that no track ends meanwhile.
        service.pause();
        TestSupport.settle(300);
        List<String> started = startedTracks();
        // Delivered as the system delivers a key: through the session's binder stub.
        Field session = PlayerMediaService.class.getDeclaredField("mediaSession");
        session.setAccessible(true);
        Object framework = ((MediaSessionCompat) session.get(service)).getMediaSession();
        Field stub = framework.getClass().getDeclaredField("mCbStub");
        stub.setAccessible(true);
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        Object callbacks = stub.get(framework);
        callbacks.getClass().getMethod("onMediaButton", String.class, int.class, int.class,
                Intent.class, int.class, ResultReceiver.class)
                .invoke(callbacks, "headset", 0, 0, key, 0, null);
        TestSupport.settle(50);
        // One NEXT key moves from position 0 to Track 2 at position 1. So the key skips once and
        // does not also toggle play or skip twice.
        assertEquals("Track 2", started.get(0));
    }

    @Test
    public void nextAndPreviousAtTheEnds() {
        // previous at position 0 stays at 0, next at the last position stays at 2, and only with
        // repeat on does next wrap from 2 to 0.
        service.previous();
        assertEquals(0, service.getCurrentTrackPosition());
        service.playTrack(2);
        service.next();
        assertEquals(2, service.getCurrentTrackPosition());
        service.setRepeat(true);
        service.next();
        assertEquals(0, service.getCurrentTrackPosition());
    }
}
