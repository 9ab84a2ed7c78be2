/*
 * Connects a player view to a bound PlayerMediaService and relays commands and events between
 * them. bindService starts and binds the service; when the binder arrives, the connection stores
 * it, installs a listener that forwards loading, status and error events to the view, and notifies
 * the view. Playback commands reach the service only while isServiceReady holds; otherwise they
 * report an error or return a neutral value. A main-looper handler reposts a runnable every second
 * to push progress and formatted times to the view, and seeking suspends it. Playlists come either
 * from a copy kept by initializePlaylist or from a numeric source type.
 */
package com.mivorio.dev540689.app520126.presenters;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.mivorio.dev540689.app520126.Activities.ActivitySplash;
import com.mivorio.dev540689.app520126.Config;
import com.mivorio.dev540689.app520126.DatabaseHelper.DatabaseUnified;
import com.mivorio.dev540689.app520126.Helper.ApplicationPrefs;
import com.mivorio.dev540689.app520126.Helper.Utils;
import com.mivorio.dev540689.app520126.Interfaces.PlayerContract;
import com.mivorio.dev540689.app520126.Models.AudioModel;
import com.mivorio.dev540689.app520126.R;
import com.mivorio.dev540689.app520126.services.OnPlayerListener;
import com.mivorio.dev540689.app520126.services.PlayerMediaService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PlayerPresenter implements PlayerContract.Presenter {
    private static final String TAG = "PlayerPresenter";

    // Player state management
    private PlayerMediaService playerService;
    /**
     * Set true only when a LocalBinder arrives and cleared on disconnect or unbind; together with
     * a non-null playerService it forms the isServiceReady gate used by every command.
     */
    private boolean isBound = false;
    /**
     * Last duration read by the seek runnable, used to turn seek-bar percentages into
     * milliseconds; it stays 0 until the runnable has run while bound, so seek previews are
     * skipped and onSeekEnd seeks to 0.
     */
    private long currentDuration = 0;
    /**
     * Set by Pause and playPause, and overwritten on every status event from the service listener.
     */
    private boolean isPaused = false;
    /**
     * Copy owned by this presenter; initPlaylist prefers it over the requested source whenever it
     * is non-empty.
     */
    private List<AudioModel> currentPlaylist = new ArrayList<>();

    // View components
    private final PlayerContract.View view;
    private final Context context;

    // Dependencies
    private final ApplicationPrefs prefSettings;
    private final DatabaseUnified databaseHelper;
    /**
     * Bound to the main looper so the runnable calls the view on the UI thread.
     */
    private final Handler seekHandler = new Handler(Looper.getMainLooper());

    /**
     * Source codes read by getPlaylistForSource; 0 and 1 are also passed to getAllFavorites to
     * pick online or offline favorites.
     */
    public static final int TYPE_ONLINE = 0;
    public static final int TYPE_OFFLINE = 1;
    public static final int OFFLINE_FAVORITES = 2;
    public static final int ONLINE_FAVORITES = 3;
    public static final int TYPE_ONLINE2 = 4; // onlineJAudioList
    public static final int TYPE_ONLINE3 = 5; // onlineMAudioList
    public static final int TYPE_ONLINE4 = 6; // onlineDAudioList
    public static final int TYPE_ONLINE5=7;// online9AudioList

    /**
     * Periodic seek update runnable
     */
    private final Runnable updateSeekRunnable = new Runnable() {
        @Override
        public void run() {
            if (isBound && playerService != null) {
                long currentPosition = playerService.getCurrentPosition();
                long duration = playerService.getDuration();
                currentDuration = duration;

                int progress = duration > 0 ? (int) ((currentPosition * 100) / duration) : 0;
                String currentTime = formatTime(currentPosition);
                String totalTime = formatTime(duration);

                view.updateSeekBar(progress, currentTime, totalTime);
            }

            // Reposts even when not bound, so the one-second chain runs until stopSeekUpdates or
            // onSeekStart removes it; each post to the handler starts its own chain.
            seekHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Service connection implementation
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Any other binder type leaves isBound false, so all commands keep reporting the
            // service as not ready.
            if (service instanceof PlayerMediaService.LocalBinder) {
                PlayerMediaService.LocalBinder binder = (PlayerMediaService.LocalBinder) service;
                playerService = binder.getService();
                isBound = true;
                setupPlayerListeners();
                view.onServiceConnected();
            } else {
                Log.e(TAG, "نوع binder غير صالح");
                view.showError(context.getString(R.string.service_connection_error));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Seek updates are not stopped here; the runnable keeps rescheduling but skips the
            // view while isBound is false.
            isBound = false;
            playerService = null;
        }
    };

    /**
     * Constructor
     */
    public PlayerPresenter(PlayerContract.View view,
                           Context context,
                           ApplicationPrefs prefSettings,
                           DatabaseUnified databaseHelper) {
        this.view = view;
        this.context = context;
        this.prefSettings = prefSettings;
        this.databaseHelper = databaseHelper;
    }

    /**
     * Setup player event listeners
     */
    private void setupPlayerListeners() {
        // Replaces any listener set earlier on the service, so only this presenter receives its
        // events.
        if (playerService == null) return;

        playerService.setOnPlayerListener(new OnPlayerListener() {
            @Override
            public void onPlayerLoading() {
                view.updatePlayerLoading(true);
            }

            @Override
            public void onPlayerReady() {
                view.updatePlayerLoading(false);
            }

            @Override
            public void onPlayerStatus(boolean isPlaying, AudioModel currentTrack) {
                // Playback started any way (next, previous, a new list, the notification) clears
                // the pause that Pause set.
                isPaused = !isPlaying;
                view.updatePlaybackStatus(isPlaying, currentTrack);
                // Each status event reapplies repeat and shuffle from the preferences, so values
                // set through toggleShuffle or toggleRepeat last only until the next event unless
                // the preferences match.
                updateRepeatAndShuffleStates();
            }

            @Override
            public void onPlayerError(String errorMessage) {
                view.showError(errorMessage);
            }
        });
    }

    @Override
    public void unbindService() {
        // The connection is also released when the binder has not arrived yet or the service
        // died, as bindService registered it either way.
        try {
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "الخدمة غير مربوطة", e);
        }
        // Seek updates stop together with the binding so the runnable does not keep posting for a
        // released service.
        isBound = false;
        stopSeekUpdates();
    }

    @Override
    public void Pause() {
        // A second call is ignored until playback starts again.
        if (!isPaused && isServiceReady()) {
            isPaused = true;
            playerService.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        // False whenever the service is not bound, whatever isPaused says.
        return isServiceReady() && playerService.isPlaying();
    }

    @Override
    public void startSeekUpdates() {
        seekHandler.post(updateSeekRunnable);
    }

    @Override
    public void stopSeekUpdates() {
        seekHandler.removeCallbacks(updateSeekRunnable);
    }

    @Override
    public void toggleShuffle(boolean enabled) {
        if (isServiceReady()) {
            playerService.setShuffle(enabled);
        }
    }

    @Override
    public void toggleRepeat(boolean enabled) {
        if (isServiceReady()) {
            playerService.setRepeat(enabled);
        }
    }

    @Override
    public List<AudioModel> getPlaylist() {
        // Returns an immutable empty list when not ready, so callers must not add to it.
        return isServiceReady() ? playerService.getPlaylist() : Collections.emptyList();
    }


    @Override
    public void initPlaylist(int listType, int index) {
        if (!isServiceReady()) {
            view.showError(context.getString(R.string.service_not_ready));
            return;
        }

        try {
            List<AudioModel> playlist = this.currentPlaylist;
            // إذا كانت القائمة الحالية جاهزة، استخدمها
            if (playlist != null && !playlist.isEmpty()) {
                Log.d(TAG, "🎯 استخدام القائمة الحالية، الحجم: " + playlist.size() + ", المصدر: " + listType);
            } else {
                // تحميل القائمة من المصدر المطلوب
                playlist = getPlaylistForSource(listType);
                Log.d(TAG, "📥 تحميل قائمة من المصدر: " + listType + ", الحجم: " + playlist.size());
            }

            if (playlist.isEmpty()) {
                view.showError(context.getString(R.string.empty_playlist));
                return;
            }

            // التحقق من الموقع
            int safeIndex = (index >= 0 && index < playlist.size()) ? index : 0;
            if (safeIndex != index) {
                Log.w(TAG, "الموقع غير صالح: " + index + ", التعديل إلى 0");
            }

            // تمرير القائمة الحالية للخدمة
            playerService.setPlaylist(playlist);
            playerService.setCurrentPosition(safeIndex);
            playerService.playTrack(safeIndex);

            AudioModel currentTrack = playlist.get(safeIndex);
            Log.d(TAG, "🎵 بدء التشغيل - المقطع: " + currentTrack.getTrackName() +
                    ", الموقع: " + safeIndex +
                    ", نوع القائمة: " + currentTrack.getListType() +
                    ", حجم القائمة: " + playlist.size() +
                    ", المصدر المطلوب: " + listType);

            view.onPlaylistInitialized();

        } catch (Exception e) {
            Log.e(TAG, "خطأ في تهيئة قائمة التشغيل", e);
            view.showError(context.getString(R.string.error_loading_playlist));
        }
    }

    /**
     * دالة مساعدة للحصول على القائمة حسب المصدر
     */
    private List<AudioModel> getPlaylistForSource(int listType) {
        // Each branch returns a fresh copy via getSafeList; an unknown code or any exception
        // yields an empty list, which initPlaylist then reports as an empty playlist.
        try {
            switch (listType) {
                case TYPE_ONLINE: // 0 - online
                    return getSafeList(ActivitySplash.onlineAudioList);

                case TYPE_OFFLINE: // 1 - offline
                    return getSafeList(ActivitySplash.offlineAudioList);

                case OFFLINE_FAVORITES: // 2 - المفضلة الأوفلاين
                    // TYPE_OFFLINE serves offline favorites and TYPE_ONLINE online ones. Without a
                    // database helper the result is empty.
                    List<AudioModel> offlineFavs = databaseHelper != null ?
                            getSafeList(databaseHelper.getAllFavorites(TYPE_OFFLINE)) :
                            new ArrayList<>();
                    Log.d(TAG, "المفضلة المحلية: " + offlineFavs.size() + " عنصر");
                    return offlineFavs;

                case ONLINE_FAVORITES: // 3 - المفضلة الأونلاين
                    List<AudioModel> onlineFavs = databaseHelper != null ?
                            getSafeList(databaseHelper.getAllFavorites(TYPE_ONLINE)) :
                            new ArrayList<>();
                    Log.d(TAG, "المفضلة على الإنترنت: " + onlineFavs.size() + " عنصر");
                    return onlineFavs;

                case TYPE_ONLINE2: // 4 - onlineJAudioList
                    return getSafeList(ActivitySplash.onlineJAudioList);

                case TYPE_ONLINE3: // 5 - onlineMAudioList
                    return getSafeList(ActivitySplash.onlineMAudioList);

                case TYPE_ONLINE4: // 6 - onlineD
                    return getSafeList(ActivitySplash.onlineDAudioList);
                case TYPE_ONLINE5: // 7 - online9
                    return getSafeList(ActivitySplash.online9AudioList);

                default:
                    Log.w(TAG, "نوع قائمة غير معروف: " + listType);
                    return new ArrayList<>();
            }
        } catch (Exception e) {
            Log.e(TAG, "خطأ في الحصول على قائمة التشغيل للمصدر: " + listType, e);
            return new ArrayList<>();
        }
    }

    // دالة مساعدة لتجنب NPE
    private List<AudioModel> getSafeList(List<AudioModel> list) {
        // Shallow copy, so later changes to the source list do not alter the returned one; null
        // becomes an empty mutable list.
        return list != null ? new ArrayList<>(list) : new ArrayList<>();
    }
    @Override
    public void initializePlaylist(List<AudioModel> playlist) {
        // The list is copied and kept even when the service is not ready; in that case it is only
        // used by a later initPlaylist call.
        this.currentPlaylist = playlist != null ? new ArrayList<>(playlist) : new ArrayList<>();

        Log.d(TAG, "Playlist initialized with " + currentPlaylist.size() + " items");

        // Hands the list to the service without starting playback; initPlaylist selects and plays
        // a track.
        if (isServiceReady()) {
            playerService.setPlaylist(currentPlaylist);
            view.onPlaylistInitialized();
        }    }

    @Override
    public AudioModel getCurrentTrack() {
        return isServiceReady() ? playerService.getCurrentTrack() : null;
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 both when the service is not ready and when the call throws.
        if (isServiceReady()) {
            try {
                return playerService.getCurrentPosition();
            } catch (Exception e) {
                Log.w(TAG, "getCurrentPosition not available in service");
                return 0;
            }
        }
        return 0;
    }

    @Override
    public int getPlaylistSize() {
        if (isServiceReady()) {
            try {
                // محاولة الحصول على حجم القائمة
                List<AudioModel> playlist = playerService.getPlaylist();
                // A null playlist from the service counts as size 0.
                return playlist != null ? playlist.size() : 0;
            } catch (Exception e) {
                Log.w(TAG, "getPlaylist not available in service");
                return 0;
            }
        }
        return 0;
    }

    private boolean isServiceReady() {
        return isBound && playerService != null;
    }

    @Override
    public void onSeekStart() {
        // Stops the periodic updates so they do not move the thumb while the user drags it.
        seekHandler.removeCallbacks(updateSeekRunnable);
        view.onSeekStart();
    }

    @Override
    public void onSeekProgressChanged(int progress) {
        // Preview only, nothing is sent to the service; e.g. duration 200000 at progress 40 gives
        // 80000, shown as "01:20".
        if (currentDuration > 0) {
            long newPosition = (currentDuration * progress) / 100;
            String currentTime = formatTime(newPosition);
            String totalTime = formatTime(currentDuration);
            view.updateSeekBar(progress, currentTime, totalTime);
        }
    }

    @Override
    public void onSeekEnd(int progress) {
        if (isServiceReady()) {
            // Converts the percent to milliseconds and narrows it to int, e.g. progress 50 of
            // 180000 seeks to 90000.
            long seekPosition = (currentDuration * progress) / 100;
            playerService.seekTo((int) seekPosition);
        }
        // Updates restart even when the service is not ready, matching the pause done in
        // onSeekStart.
        seekHandler.post(updateSeekRunnable);
        view.onSeekEnd();
    }

    /**
     * Minutes are not capped at 59, e.g. 3725000 ms gives 62 minutes and 5 seconds, shown as
     * "62:05"; on failure it returns "00:00".
     */
    private String formatTime(long milliseconds) {
        try {
            int minutes = (int) (milliseconds / 60000);
            int seconds = (int) ((milliseconds % 60000) / 1000);
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        } catch (Exception e) {
            Log.e(TAG, "خطأ في تنسيق الوقت", e);
            return "00:00";
        }
    }

    @Override
    public void playPause() {
        if (isServiceReady()) {
            // The choice follows the service's real playing state, not isPaused, and isPaused is
            // then updated to match.
            if (playerService.isPlaying()) {
                playerService.pause();
                isPaused = true;
            } else {
                playerService.play();
                isPaused = false;
            }
        } else {
            view.showError(context.getString(R.string.service_not_ready));
        }
    }

    @Override
    public Utils.PausableRotateAnimation createRotateAnimation() {
        try {
            Utils.PausableRotateAnimation animation = new Utils.PausableRotateAnimation(
                    0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(Config.rotateSpeed);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.RESTART);
            animation.setInterpolator(new LinearInterpolator());
            return animation;
        } catch (Exception e) {
            Log.e(TAG, "خطأ في إنشاء حركة الدوران", e);
            return null;
        }
    }

    @Override
    public void next() {
        // Wrapping, shuffle and repeat behaviour are left to the service; the presenter only
        // reports an unready service.
        if (isServiceReady()) {
            playerService.next();
        } else {
            view.showError(context.getString(R.string.service_not_ready));
        }
    }

    @Override
    public void previous() {
        if (isServiceReady()) {
            playerService.previous();
        } else {
            view.showError(context.getString(R.string.service_not_ready));
        }
    }

    private void updateRepeatAndShuffleStates() {
        // Reads the stored preferences, not the latest toggle arguments, on every playback status
        // event.
        if (isServiceReady()) {
            playerService.setRepeat(prefSettings.isPlayerRepeat());
            playerService.setShuffle(prefSettings.isPlayerRandom());
        }
    }

    @Override
    public void bindService() {
        try {
            Intent intent = new Intent(context, PlayerMediaService.class);
            // The service is started as well as bound, so under Android rules it keeps running
            // after unbinding until it is stopped.
            context.startService(intent);

            // A true result only means the bind was accepted; the binder arrives later through
            // serviceConnection, and a false result is reported to the view.
            boolean bindSuccess = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            if (!bindSuccess) {
                view.showError(context.getString(R.string.service_bind_failed));
            }
        } catch (SecurityException e) {
            Log.e(TAG, "استثناء أمان في ربط الخدمة", e);
            view.showError(context.getString(R.string.service_permission_error));
        } catch (Exception e) {
            Log.e(TAG, "خطأ في ربط الخدمة", e);
            view.showError(context.getString(R.string.service_bind_error));
        }
    }

    /**
     * تحديد نوع قاعدة البيانات بناءً على نوع القائمة
     */
    public DatabaseUnified.DatabaseType getDatabaseTypeForListType(int listType) {
        return (listType == TYPE_OFFLINE ||
                listType == OFFLINE_FAVORITES) ?
                DatabaseUnified.DatabaseType.OFFLINE :
                DatabaseUnified.DatabaseType.ONLINE;
    }

    /**
     * Clean up resources
     */
    public void cleanup() {
        // Unbinds first, then a null token removes every pending callback and message on the
        // handler, then the stored playlist is emptied so a later initPlaylist falls back to the
        // source type.
        unbindService();
        if (seekHandler != null) {
            seekHandler.removeCallbacksAndMessages(null);
        }
        currentPlaylist.clear();
    }
}
