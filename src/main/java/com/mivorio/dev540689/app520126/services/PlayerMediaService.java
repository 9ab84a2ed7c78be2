/*
 * Runs audio playback in a bound and started Android service built around one ExoPlayer instance,
 * a media session and an ongoing media notification. A client binds through LocalBinder, hands
 * over a playlist with setPlaylist and a listener with setOnPlayerListener, then drives playTrack,
 * play, pause, next, previous and seekTo. Notification buttons arrive as intents in
 * onStartCommand, and media-session callbacks call the same methods. The playing track is
 * currentTrackIndex, while shuffledIndices gives the play order in shuffle mode, and orderPosition
 * maps one to the other. Each state change refreshes the notification, the session's playback
 * state and the listener; a one-second handler loop keeps the progress bar current while playing,
 * and audio focus is requested before playback and given up on pause or stop.
 */
package com.mivorio.dev540689.app520126.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.mivorio.dev540689.app520126.Activities.ActivityList;
import com.mivorio.dev540689.app520126.Activities.ActivityPlayer;
import com.mivorio.dev540689.app520126.Config;
import com.mivorio.dev540689.app520126.Models.AudioModel;
import com.mivorio.dev540689.app520126.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayerMediaService extends Service {

    /**
     * One id for every startForeground call, so each refresh replaces the single notification
     * instead of adding another.
     */
    public static final int NOTIFICATION_ID = 22;
    /**
     * The channel is created in createNotificationChannel on Android O and later, and the
     * notification builder names the same id.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "PlayerAudioServiceChannel";
    /**
     * Intent action for the Close button; it and the three ACTION_ strings below are matched in
     * onStartCommand.
     */
    public static final String ACTION_STOP = "ACTION_STOP";

    /**
     * Returned from onBind; its getService hands bound clients this very instance, so their calls
     * run in the same process.
     */
    private final IBinder binder = new LocalBinder();

    private MediaSessionCompat mediaSession;
    /**
     * Built in onCreate and set to null in destroyExoplayer. updateNotification and
     * getPlayBackState dereference it directly, so they need it non-null.
     */
    private ExoPlayer player;
    /**
     * A single listener slot, replaced by setOnPlayerListener; every callback is skipped while it
     * is null.
     */
    private OnPlayerListener onPlayerListener;
    private AudioManager audioManager;
    /**
     * The track last chosen by playTrack, reported with each status change; it stays null until
     * the first playTrack.
     */
    private AudioModel audioModel;
    public static final String ACTION_PREVIOUS = "ACTION_PREVIOUS";
    public static final String ACTION_NEXT = "ACTION_NEXT";
    public static final String ACTION_PLAY_PAUSE = "ACTION_PLAY_PAUSE";
    private List<AudioModel> playlist = new ArrayList<>(); // Список аудио файлов


    /**
     * Has two effects: setRepeat turns it into ExoPlayer's REPEAT_MODE_ONE on the current item,
     * and next uses it to wrap from the last place to the first.
     */
    private boolean isRepeat = false;
    private boolean isShuffle = false;
    /**
     * A permutation of playlist indexes with the current track first. It is filled only while
     * shuffle is on, and orderPosition rebuilds it when its size no longer matches the playlist.
     */
    private final List<Integer> shuffledIndices = new ArrayList<>();

    /**
     * An index into playlist, never into the shuffled order; set by playTrack and by the two
     * setters below.
     */
    private int currentTrackIndex = 0;

    /**
     * Without a Looper argument the Handler binds to the thread creating the service, which for a
     * Service is the main thread, so the loop runs there.
     */
    private final Handler handler = new Handler();
    /**
     * Refreshes the notification and reposts itself only while the player is playing, so a pause
     * ends the loop at its next run even if nobody cancels it.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                updateNotification();
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Copied from the current AudioModel in playTrack and empty until then; the notification, its
     * intent extras and the getters read these fields.
     */
    private String audioTitle = "";
    private String audioPath = "";

    private String audioENG = "";
    private String audioImgName = "";


    /**
     * Order matters: the session must exist before updateNotification reads its token, and the
     * channel must exist before a notification is posted. The player is built last, and nothing
     * plays until playTrack.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        initMediaSession();

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        createNotificationChannel();

        initExoplayer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LocalBinder extends Binder {
        public PlayerMediaService getService() {
            return PlayerMediaService.this;
        }
    }

    /**
     * Handles the button intents built by pendingAction. An intent without an action, such as the
     * restart sent from onTaskRemoved, falls through. START_STICKY asks the system to recreate the
     * service after it is killed, then calls this method again with a null intent.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case ACTION_PLAY_PAUSE:
                    if (player.isPlaying()) {
                        pause();
                    } else {
                        play();
                    }
                    break;
                case ACTION_NEXT:
                    next();
                    break;
                case ACTION_PREVIOUS:
                    previous();
                    break;
                case ACTION_STOP:

                    // The loop is cancelled first so it cannot repost the foreground notification.
                    // Focus is then given up and playback paused without releasing the player.
                    // stopForeground(false) leaves the last notification showing, and stopSelf
                    // ends the started state; a bound client keeps the service alive.
                    stopProgressNotification();

                    destroyAudioManager();

                    if (player != null) {
                        player.setPlayWhenReady(false);
                    }

                    if (onPlayerListener != null) {
                        onPlayerListener.onPlayerStatus(false, audioModel);
                    }

                    stopForeground(false);
                    stopSelf();
                    break;
            }
        }
        return START_STICKY;
    }

    /**
     * Track selection is pushed to the highest bitrate the device supports, with no cap on audio
     * bitrate. Constant-bitrate seeking lets the extractor seek in files that carry no seek index
     * by estimating the byte offset from the bitrate.
     */
    private void initExoplayer() {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(getApplicationContext());

        trackSelector.setParameters(trackSelector.buildUponParameters()
                .setForceHighestSupportedBitrate(true)
                .setMaxAudioBitrate(Integer.MAX_VALUE));

        player = new ExoPlayer.Builder(this)
                .setTrackSelector(trackSelector)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(this, new DefaultExtractorsFactory()
                        .setConstantBitrateSeekingEnabled(true)))                .build();

        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        if (onPlayerListener != null) {
                            onPlayerListener.onPlayerLoading();
                        }
                        break;
                    case Player.STATE_READY:
                        if (onPlayerListener != null) {
                            onPlayerListener.onPlayerReady();
                        }

                        updateNotification();
                        // The progress loop starts once buffering is over, however playback began.
                        startProgressNotification();

                        break;
                    // A finished track advances like the Next button, except the last one of the
                    // play order, which ends playback. With REPEAT_MODE_ONE set, ExoPlayer loops
                    // the item itself and this state is not reached.
                    case Player.STATE_ENDED:
                        // pause leaves the player in STATE_ENDED; play checks for that state and
                        // seeks back to the start.
                        if (orderPosition() < playlist.size() - 1) {
                            next();
                        } else {
                            pause();
                        }
                        break;
                }

            }

            @Override
            public void onPlayerError(PlaybackException error) {
                if (onPlayerListener != null) {
                    onPlayerListener.onPlayerError(error.getMessage());
                }
            }
        });
    }

    /**
     * Replaces whatever item the player held with this one and starts it as soon as it is ready.
     * The playlist lives in this service, not in ExoPlayer, so the player only ever holds one
     * item, and readiness comes back through STATE_READY.
     */
    private void prepareMediaItem(String audioPath) {
        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(audioPath)
                .build();
    Log.d("motya", "prepareMediaItem: "+audioPath);
        player.setMediaItem(mediaItem);
        player.prepare();
        player.setPlayWhenReady(true);
    }


    /**
     * trackIndex is an index into the playlist, also in shuffle mode, where next and previous
     * take it from the shuffled order.
     */
    public void playTrack(int trackIndex) {
        if (playlist == null || playlist.isEmpty()) return;

        // An out-of-range index or a refused focus request returns silently, leaving the current
        // track and the player unchanged.
        if (trackIndex >= 0 && trackIndex < playlist.size()) {

            int request = requestAudioFocus();

            if (request != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                return;
            }

            // The index and fields move to the new track before its path is checked, so a track
            // with an empty path becomes current while nothing new is loaded.
            currentTrackIndex = trackIndex;
            audioModel = playlist.get(trackIndex);
            audioPath = audioModel.getTrackPath();
            audioTitle = audioModel.getTrackName();
            audioENG = audioModel.getTrackEnglish();
            audioImgName = audioModel.getImgName();

            if (audioPath != null && !audioPath.isEmpty()) {

                prepareMediaItem(audioPath);

                // The notification is built right after prepare, before the player is playing, so
                // it shows Play until STATE_READY refreshes it.
                updateNotification();

                if (onPlayerListener != null) {
                    onPlayerListener.onPlayerStatus(true, audioModel);
                }

                if (mediaSession != null) {
                    mediaSession.setPlaybackState(getPlayBackState());
                }
            }
        }
    }

    public void play() {
        // Focus that pause gave up is requested again; if it is refused, playback stays paused,
        // as in playTrack.
        if (player != null && !player.isPlaying()
                && requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // A playlist that has ended starts its last track again.
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                player.seekTo(0);
            }
            player.setPlayWhenReady(true);

            // Restarts the one-second loop that pause stopped.
            startProgressNotification();

            updateNotification();

            if (onPlayerListener != null) {
                onPlayerListener.onPlayerStatus(true, audioModel);
            }

            if (mediaSession != null) {
                mediaSession.setPlaybackState(getPlayBackState());
            }
        }
    }

    /**
     * Returns null when the playlist is null or currentTrackIndex lies outside it, which
     * setCurrentTrackPosition allows.
     */
    public AudioModel getCurrentTrack() {
        if (playlist != null && currentTrackIndex >= 0 && currentTrackIndex < playlist.size()) {
            return playlist.get(currentTrackIndex);
        }

        return null;
    }

    public List<AudioModel> getPlaylist() {
        // For a null playlist a new empty list is returned each call, so adding to it does not
        // reach the service.
        return playlist == null ? new ArrayList<>() : playlist;
    }


    /**
     * When the app's task is removed, the service starts itself again with an intent that has no
     * action, which onStartCommand ignores; the player is left as it was.
     */
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        Intent restartIntent = new Intent(getApplicationContext(), this.getClass());
        restartIntent.setPackage(getPackageName());
        startService(restartIntent);
    }

    /**
     * Audio focus is given up on every pause, so the next playTrack or play requests it again.
     */
    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);

            // The loop stops before the refresh, which then reads isPlaying as false: the button
            // shows Play and the notification is no longer ongoing, so it can be swiped away.
            stopProgressNotification();

            updateNotification();

            if (mediaSession != null) {
                mediaSession.setPlaybackState(getPlayBackState());
            }
            if (onPlayerListener != null) {
                onPlayerListener.onPlayerStatus(false, audioModel);
            }

            destroyAudioManager();
        }
    }

    public void next() {
        // The loop is stopped even for an empty playlist and restarted at the end even when
        // playTrack returned without playing. At the last place without repeat, playTrack reloads
        // the same track from its start.
        stopProgressNotification();
        if (playlist == null || playlist.isEmpty()) return;

        // The step is taken in the play order, the shuffled one in shuffle mode. At its end, repeat
        // wraps to 0; otherwise the last place is held. For example, with size 3 and place 2, the
        // place becomes 3 and is then set back to 2 without repeat, or to 0 with repeat.
        int position = orderPosition() + 1;
        if (position >= playlist.size()) {
            position = isRepeat ? 0 : playlist.size() - 1;
        }

        // In shuffle mode the place is mapped back to a playlist index; orderPosition has already
        // rebuilt shuffledIndices if its size was wrong.
        playTrack(isShuffle ? shuffledIndices.get(position) : position);
        if (mediaSession != null) {
            mediaSession.setPlaybackState(getPlayBackState());
        }

        startProgressNotification();
    }

    /**
     * The first place of the play order has no wrap-around, so the call does nothing there.
     */
    public void previous() {
        // Unlike next, this does not touch the progress loop; playTrack reloads the track and
        // STATE_READY starts the loop again.
        int position = orderPosition();
        if (position > 0) {
            playTrack(isShuffle ? shuffledIndices.get(position - 1) : position - 1);
            if (mediaSession != null) {
                mediaSession.setPlaybackState(getPlayBackState());
            }
        }
    }


    public int getCurrentTrackPosition() {
        Log.d("AudioService", "getCurrentTrackPosition: " + currentTrackIndex);
        return currentTrackIndex;
    }

    /**
     * Stores any value without a range check, unlike setCurrentPosition; nothing plays until
     * playTrack.
     */
    public void setCurrentTrackPosition(int position) {
        this.currentTrackIndex = position;
        Log.d("AudioService", "setCurrentTrackPosition: " + position);
    }

    /**
     * REPEAT_MODE_ONE makes ExoPlayer loop the current item, so STATE_ENDED is not reached and
     * tracks do not advance by themselves while repeat is on.
     */
    public void setRepeat(boolean repeat) {
        isRepeat = repeat;
        if (player != null) {
            player.setRepeatMode(repeat ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        }
    }

    /**
     * An order is drawn when shuffle is turned on and kept while it stays on, so the player screen
     * reapplying the stored setting on every status leaves the order being played.
     */
    public void setShuffle(boolean shuffle) {
        isShuffle = shuffle;
        if (!shuffle) {
            shuffledIndices.clear();
        } else if (shuffledIndices.isEmpty()) {
            generateShuffledIndices();
        }
    }

    /**
     * The current track's place in the play order: its index, or in shuffle mode its place in the
     * shuffled order, which is drawn again when the playlist size has changed.
     */
    private int orderPosition() {
        // Example: with shuffledIndices [2, 0, 1] and currentTrackIndex 0, the place is 1.
        if (!isShuffle) {
            return currentTrackIndex;
        }
        if (shuffledIndices.size() != playlist.size()) {
            generateShuffledIndices();
        }
        // indexOf gives -1 when currentTrackIndex is not in the order, for example an out-of-range
        // value set through setCurrentTrackPosition; next then moves to place 0 and previous does
        // nothing.
        return shuffledIndices.indexOf(currentTrackIndex);
    }

    /**
     * Example: with four tracks and current track 2, a shuffle of [3, 2, 0, 1] becomes [2, 3, 0,
     * 1].
     */
    private void generateShuffledIndices() {
        shuffledIndices.clear();
        for (int i = 0; i < playlist.size(); i++) {
            shuffledIndices.add(i);
        }
        Collections.shuffle(shuffledIndices);
        // The current track leads the order, so every other track follows it once.
        if (shuffledIndices.remove(Integer.valueOf(currentTrackIndex))) {
            // Integer.valueOf makes remove match the value rather than a position; when
            // currentTrackIndex is outside the playlist nothing is removed and the order stays as
            // shuffled.
            shuffledIndices.add(0, currentTrackIndex);
        }
    }

    /**
     * The position is in milliseconds within the current item, the unit getCurrentPosition and
     * getDuration also use; the progress bar is rebuilt at once instead of at the next tick.
     */
    public void seekTo(long position) {
        if (player != null) {
            Log.d("motya", "Seeking to position: " + position);
            player.seekTo(position);

            updateNotification();
            if (mediaSession != null) {
                mediaSession.setPlaybackState(getPlayBackState());
            }
        }
    }

    /**
     * An index outside the playlist is ignored and the previous index kept.
     */
    public void setCurrentPosition(int position) {
        if (position >= 0 && position < playlist.size()) {
            currentTrackIndex = position;
        }
    }

    public long getDuration() {
        // ExoPlayer reports C.TIME_UNSET while the duration is not yet known; 0 is returned only
        // when there is no player.
        return player != null ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        // Reports the play-when-ready request rather than audible output, so it is true while
        // buffering; the notification and session use player.isPlaying, which stays false until
        // audio is ready.
        return player != null && player.getPlayWhenReady();
    }

    public String getActorName() {
        // Used as the session metadata title.
        return getString(R.string.app_name);
    }

    public String getAudioTitle() {
        return audioTitle;
    }

    public String getAudioENG() {
        return audioENG;
    }

    public String getAudioImgName() {
        return audioImgName;
    }


    /**
     * Chooses a decoder by the prefix of the image name: assets under Config.SuraImage, content
     * URIs through MediaStore, and anything else as a file path. An exception from a decoder falls
     * back to the music-note resource, while a null result from decodeFile is passed on as is.
     */
    private Bitmap getAudioIconBitmap() {
        try {
            String audioImgPath = getAudioImgName();

            try {
                // Проверяем, является ли путь ассетом
                if (audioImgPath.startsWith("file:///android_asset/"+ Config.SuraImage)) {
                    return getBitmapFromAssets(audioImgPath);
                }

                // Проверка на content URI
                else if (audioImgPath.startsWith("content://")) {
                    Uri uri = Uri.parse(audioImgPath);
                    return MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                }

                // Иначе загружаем как обычный файл
                else {
                    return BitmapFactory.decodeFile(audioImgPath);
                }

            } catch (Exception e) {
                e.printStackTrace(); // Логируем ошибку
                return getDefaultBitmap(); // Возвращаем заглушку
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Загрузка изображения из ассетов.
     */
    private Bitmap getBitmapFromAssets(String assetPath) throws IOException {
        // Убираем префикс "file:///android_asset/"
        String cleanPath = assetPath.replace("file:///android_asset/", "");
        InputStream is = getAssets().open(cleanPath);

        // Опции для уменьшения размера изображения
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 keeps every second pixel in each dimension, so a 512 by 512 asset
        // decodes to 256 by 256, a quarter of the memory.
        options.inSampleSize = 2; // Уменьшаем размер изображения в 2 раза

        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        is.close();
        return bitmap;
    }


    private Bitmap getDefaultBitmap() {
        return BitmapFactory.decodeResource(getResources(), R.drawable.ic_music_note);
    }

    public String getAudioPath() {
        return audioPath;
    }

    private void createNotificationChannel() {
        // Channels exist only from Android O. High importance with sound, lights, vibration and
        // badge turned off lets the notification show prominently without alerting; creating an
        // existing channel id again does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(getString(R.string.app_name) + " Notification music control.");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setShowBadge(false);
            channel.setSound(null, null);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Rebuilds the whole notification on every call and reposts it through startForeground, then
     * pushes metadata and playback state to the media session and sets its callback again.
     */
    private void updateNotification() {
        long currentPosition = getCurrentPosition();
        long duration = getDuration();

        // The label and icon follow the player's actual isPlaying, so while buffering the button
        // shows Play.
        String playPauseLabel = player.isPlaying() ? "Pause" : "Play";
        int playPauseIcon = player.isPlaying() ? R.drawable.ic_pause_white : R.drawable.ic_play_arrow_white;

        // Tapping the notification opens the list screen with the current track's fields as
        // extras; EXTRA_NOTIFICATION marks the launch as coming from the notification.
        Intent resultIntent = new Intent(getApplicationContext(), ActivityList.class);
        resultIntent.putExtra("EXTRA_AUDIO", audioPath);
        resultIntent.putExtra("EXTRA_AUDIO_TITLE", audioTitle);
        resultIntent.putExtra("EXTRA_AUDIO_ENG", audioENG);
        resultIntent.putExtra("EXTRA_IMG_NAME", audioImgName);
        try {
            String audioImgName = getAudioImgName();
            if (audioImgName.startsWith("content://")) {
                IconCompat.createWithContentUri(audioImgName);
            } else {
                IconCompat.createWithResource(getApplicationContext(), R.drawable.ic_music_note);
            }
        } catch (Exception e) {
            IconCompat.createWithResource(getApplicationContext(), R.drawable.ic_music_note);
        }

        resultIntent.putExtra("EXTRA_NOTIFICATION", true);
        PendingIntent resultPendingIntent = null;
        // While the player screen is visible the notification gets no content intent, so tapping
        // it opens nothing.
        if (!ActivityPlayer.isPlayerActivityVisible) {
            // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent and overwrites its
            // extras with the latest track.
            resultPendingIntent = PendingIntent.getActivity(
                    this,
                    0,
                    resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
        }


        Notification notification = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Ongoing only while playing. The compact view lists the four actions by their index:
            // previous, play or pause, next and close. The progress bar takes the duration and
            // position in milliseconds cast to int, and is indeterminate while the duration is 0.
            notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_TRANSPORT)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setOngoing(player.isPlaying())
                    .setShowWhen(false)
                    .setOnlyAlertOnce(true)
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.gnt_ad_yellow))
                    .setContentTitle(getAudioENG())
                    .setContentText(getAudioTitle() + getAudioENG())
                    .setSmallIcon(R.drawable.ic_music_note)
                    .setLargeIcon(getAudioIconBitmap())
                    .setSound(null)
                    .setSilent(true)
                    .setContentIntent(resultPendingIntent)
                    .addAction(R.drawable.ic_previous_grey, "Previous", pendingAction(ACTION_PREVIOUS))
                    .addAction(playPauseIcon, playPauseLabel, pendingAction(ACTION_PLAY_PAUSE))
                    .addAction(R.drawable.ic_next_grey, "Next", pendingAction(ACTION_NEXT))
                    .addAction(R.drawable.ic_close, "Close", pendingAction(ACTION_STOP))
                    .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                            .setMediaSession(mediaSession.getSessionToken())
                            .setShowActionsInCompactView(0, 1, 2, 3))
                    .setProgress((int) duration, (int) currentPosition, duration == 0)
                    .build();
        }


        // Called on each refresh, so the service stays in the foreground and the notification with
        // NOTIFICATION_ID is swapped for the new one.
        startForeground(NOTIFICATION_ID, notification);

        // Any exception while updating the session is swallowed, so the notification posted above
        // stands either way.
        try {
            MediaMetadataCompat metaData = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, getActorName())
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, getAudioTitle() + "   " + getAudioENG())
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                    .build();

            mediaSession.setMetadata(metaData);
            mediaSession.setPlaybackState(getPlayBackState());
            // The callback object is replaced on every refresh. Each handler forwards to the
            // service's own methods, so session controls and headset buttons act like the
            // notification buttons.
            mediaSession.setCallback(new MediaSessionCompat.Callback() {
                @Override
                public void onPlay() {
                    play();
                }

                @Override
                public void onPause() {
                    pause();
                }

                @Override
                public void onSkipToNext() {
                    next();
                }

                @Override
                public void onSkipToPrevious() {
                    previous();
                }

                // The default handling turns each media button into onPlay, onPause,
                // onSkipToNext or onSkipToPrevious above.
                @Override
                public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                    return super.onMediaButtonEvent(mediaButtonEvent);
                }

                @Override
                public void onSeekTo(long pos) {
                    // Seek requests from system media controls arrive here in milliseconds, the
                    // unit seekTo expects.
                    super.onSeekTo(pos);
                    seekTo(pos);
                    mediaSession.setPlaybackState(getPlayBackState());

                    updateNotification();
                }


                @Override
                public void onStop() {
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Targets this service, so a press reaches onStartCommand carrying the action; a mutability
     * flag is required when targeting Android 12 or later.
     */
    private PendingIntent pendingAction(String action) {
        Intent intent = new Intent(this, PlayerMediaService.class);
        intent.setAction(action);
        return PendingIntent.getService(this, action.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE);
    }


    /**
     * The flags route media buttons and transport controls to the callback set in
     * updateNotification; the session is active from creation, before any track plays.
     */
    private void initMediaSession() {
        mediaSession = new MediaSessionCompat(getApplicationContext(), getString(R.string.app_name));
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setActive(true);
    }

    /**
     * One listener for every request, so that destroyAudioManager gives the focus up. A duckable
     * loss lowers the volume to 10% and a regained focus restores it. A permanent or transient
     * loss (a call) pauses playback. Each case applies only while playing.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            if (player != null && player.isPlaying()) {
                player.setVolume(0.1f);
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (player != null && player.isPlaying()) {
                player.setVolume(1f);
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            if (player != null && player.isPlaying()) {
                // pause also abandons focus, so no AUDIOFOCUS_GAIN follows the end of a call and
                // playback stays paused until play is pressed.
                pause();
            }
        }
    };

    /**
     * Uses the stream-type form of the request. Without an AudioManager the result is 0, the value
     * of AUDIOFOCUS_REQUEST_FAILED, so playTrack and play do nothing.
     */
    private int requestAudioFocus() {
        if (audioManager != null) {
            return audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        return 0;
    }



    /**
     * The session sees only playing or paused, so buffering is reported as paused, always at speed
     * 1 and the current position; the action mask lets controllers offer play, pause, seek, stop,
     * next and previous.
     */
    private PlaybackStateCompat getPlayBackState() {
        int state = player.isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
        return new PlaybackStateCompat.Builder()
                .setState(state, getCurrentPosition(), 1)
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                .build();
    }

    private void startProgressNotification() {
        // One loop at a time: a loop already waiting is replaced.
        handler.removeCallbacks(progressRunnable);
        // The first tick comes a second later; callers refresh the notification themselves right
        // away.
        handler.postDelayed(progressRunnable, 1000); // 1 секунда
    }

    private void stopProgressNotification() {
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * The caller's list is stored by reference, not copied. Null is accepted; playTrack, next and
     * getPlaylistSize treat it as empty. A new list gets a new shuffled order, drawn once the
     * track chosen from it plays.
     */
    public void setPlaylist(List<AudioModel> audioFiles) {
        this.playlist = audioFiles;
        // currentTrackIndex is not reset, so it may point past the end of the new list until
        // playTrack or setCurrentPosition moves it.
        shuffledIndices.clear();
    }

    public int getPlaylistSize() {
        return playlist != null ? playlist.size() : 0;
    }

    public void setOnPlayerListener(OnPlayerListener onPlayerListener) {
        this.onPlayerListener = onPlayerListener;
    }

    private void destroyAudioManager() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    private void destroyMediaSession() {
        if (mediaSession != null) {
            mediaSession.release();
        }
    }

    private void destroyExoplayer() {
        if (player != null) {
            player.release();
            // Nulling the field makes the null checks elsewhere skip the released player; a tick
            // still pending after onDestroy sees null and does not repost.
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        // The player is released before the session it reports to, and focus is given up last;
        // stopForeground(true) also removes the notification.
        destroyExoplayer();

        destroyMediaSession();

        destroyAudioManager();

        stopForeground(true);

        super.onDestroy();
    }
}
