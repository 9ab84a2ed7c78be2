/*
 * Runs the audio player screen: it reads the track and list type from the launching intent, builds
 * a playlist from the static lists held by ActivitySplash, and hands that playlist to a
 * PlayerPresenter. The presenter is created in onCreate and binds to the playback service 300 ms
 * later. It then calls back into the PlayerContract.View methods here to move the seek bar, swap
 * the play/pause icon, show the current track and report errors. Alongside playback, the activity
 * keeps shuffle and repeat as mutually exclusive saved preferences. It toggles favorites in a
 * DatabaseUnified store chosen by list type, and runs a sleep timer whose overlay can stop
 * PlayerMediaService. For online list types it also shows a no-network overlay. The static
 * isPlayerActivityVisible flag is true only between onResume and onPause.
 */
package com.mivorio.dev540689.app520126.Activities;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.mivorio.dev540689.app520126.AdManager.AdManager;
import com.mivorio.dev540689.app520126.DatabaseHelper.DatabaseUnified;
import com.mivorio.dev540689.app520126.Helper.ApplicationPrefs;
import com.mivorio.dev540689.app520126.Helper.Utils;
import com.mivorio.dev540689.app520126.Interfaces.PlayerContract;
import com.mivorio.dev540689.app520126.Models.AudioModel;
import com.mivorio.dev540689.app520126.R;
import com.mivorio.dev540689.app520126.presenters.PlayerPresenter;
import com.mivorio.dev540689.app520126.services.PlayerMediaService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Passive view for PlayerContract: the presenter drives playback and calls the overridden methods
 * below, several of which wrap their work in runOnUiThread so they can be invoked from any thread.
 */
public class ActivityPlayer extends AppCompatActivity implements PlayerContract.View{

    private static final String TAG = "ActivityPlayer";

    /**
     * Sleep-timer length in minutes, written on every progress change of the timer dialog's seek
     * bar and read when the set button fires; being static, the last chosen value carries over to
     * later instances of this activity in the same process, and it stays 1 until the seek bar
     * first reports progress.
     */
    public static long minutes = 1;

    // Intent extras
    public static final String EXTRA_AUDIO_PATH = "EXTRA_AUDIO";
    public static final String EXTRA_WHERE_FROM = "EXTRA_JSON_NAME";
    public static final String EXTRA_AUDIO_TITLE = "EXTRA_AUDIO_TITLE";
    public static final String EXTRA_AUDIO_NUM = "EXTRA_AUDIO_NUM";
    public static final String EXTRA_AUDIO_ENG = "EXTRA_AUDIO_ENG";
    public static final String EXTRA_AUDIO_AYA = "EXTRA_AUDIO_AYA";
    public static final String EXTRA_IMG_MAC_MADINA = "EXTRA_IMG_MAC_MADINA";
    public static final String EXTRA_IMG_NAME = "EXTRA_IMG_NAME";
    public static final String EXTRA_POSITION = "EXTRA_POSITION";
    public static final String EXTRA_AUDIO_LIST = "EXTRA_AUDIO_LIST";
    public static final String EXTRA_NOTIFICATION = "EXTRA_NOTIFICATION";

    // List types
    public static final int TYPE_ONLINE = 0;
    /**
     * List-type codes read from the LIST_TYPE extra; each selects the playlist source, the
     * database type, the toolbar title and whether the network checks apply. ONLINE_FAVORITES and
     * OFFLINE_FAVORITES load the same full lists as TYPE_ONLINE and TYPE_OFFLINE but keep their
     * own code when favorites are stored.
     */
    public static final int TYPE_OFFLINE = 1;
    public static final int OFFLINE_FAVORITES = 2;
    public static final int ONLINE_FAVORITES = 3;
    public static final int TYPE_ONLINE2 = 4;
    public static final int TYPE_ONLINE3 = 5;
    public static final int TYPE_ONLINE4 = 6;
    public static final int TYPE_ONLINE5 = 7;

    // UI Components
    private ImageView playButton, sleepButton, favoriteButton, randomButton, albumArtView,trackTitle6, repeatButton;
    private AppCompatSeekBar seekBar;
    private TextView totalTimeView, currentTimeView, trackTitleView,toolbarTitleView;
    private ProgressBar loadingProgress, pauseIndicator;

    // Data components
    private DatabaseUnified databaseHelper;
    private ApplicationPrefs preferences;

    // State variables
    private String currentTrackTitle;
    private int currentListType;
    /**
     * Metadata of the track on screen: filled from the intent at start and overwritten by
     * updateTrackInfo whenever the presenter reports a track, so favorite toggles and icon checks
     * use whatever track was reported last.
     */
    private String trackNumber, trackEnglish, trackAya, imgMacMadina, imgName,audioPath;
    /**
     * Start index into the playlist; set by loadPlaylist and passed to the presenter only once the
     * service connects.
     */
    private int currentPosition;
    /**
     * isSeeking is raised between the presenter's onSeekStart and onSeekEnd calls, and while it is
     * set updateSeekBar drops position updates so the thumb does not jump back under the user's
     * finger.
     */
    private boolean isSeeking = false, isSingleTrackMode = false;
    /**
     * When set, leaving the screen opens ActivityHome before finishing.
     */
    private boolean isFromNotification;
    private Utils.PausableRotateAnimation rotateAnimation;
    private AdManager adManager;
    private View lytDialogTimer, lytDialogWifi;
    /**
     * Null until startTimer first builds a timer; each start replaces it with a new instance.
     */
    private CountDownTimer mCountDownTimer;
    private PlayerContract.Presenter playerPresenter;
    private LinearLayout progressBar;

    /**
     * Static, so other components can tell whether this screen is in the foreground; set in
     * onResume and cleared in onPause.
     */
    public static boolean isPlayerActivityVisible;

    /**
     * Order matters: views, intent data and helpers must exist before setupUI reads preferences
     * and list type, listeners are wired before the presenter exists, and the presenter is created
     * before the timer and Wi-Fi overlays are set up. Because the presenter is still null during
     * setupUI, the shuffle/repeat restore there only updates icons and preferences.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);

        initializeComponents();
        setupUI();
        setupEventListeners();
        initializePlayer();
        initTimerDialog();
        initWifiDialog();
    }

    /**
     * Intent data is read before the helpers because the database type depends on currentListType.
     */
    private void initializeComponents() {
        initializeViews();
        initializeIntentData();
        initializeHelpers();
    }

    private void initializeViews() {
        // الأزرار الأساسية
        playButton = findViewById(R.id.play);
        seekBar = findViewById(R.id.seekbar);
        totalTimeView = findViewById(R.id.timeTotal);
        currentTimeView = findViewById(R.id.timeCounter);
        trackTitleView = findViewById(R.id.trackTitle);
        albumArtView = findViewById(R.id.imageView_heart);
        favoriteButton = findViewById(R.id.trackFavourite);
        sleepButton = findViewById(R.id.sleep);
        randomButton = findViewById(R.id.random);
        repeatButton = findViewById(R.id.repeat_btn);
        loadingProgress = findViewById(R.id.loadingProgress);
        pauseIndicator = findViewById(R.id.icon_player_pause);
        toolbarTitleView = findViewById(R.id.toolbar_title);
        trackTitle6 = findViewById(R.id.trackTitle6);

        // عناصر Dialog التايمر
        lytDialogTimer = findViewById(R.id.lyt_dialog_timer);
        lytDialogWifi = findViewById(R.id.lyt_dialog_wifi);
        progressBar = findViewById(R.id.progress_bar);
    }

    /**
     * The list type uses the literal key LIST_TYPE and falls back to TYPE_ONLINE when absent;
     * missing string extras stay null, which createSingleTrackModel and findCurrentTrackInPlaylist
     * treat as no usable track.
     */
    private void initializeIntentData() {
        Intent intent = getIntent();
        currentListType = intent.getIntExtra("LIST_TYPE", TYPE_ONLINE);
        currentTrackTitle = intent.getStringExtra(EXTRA_AUDIO_TITLE);
        trackNumber = intent.getStringExtra(EXTRA_AUDIO_NUM);
        trackEnglish = intent.getStringExtra(EXTRA_AUDIO_ENG);
        trackAya = intent.getStringExtra(EXTRA_AUDIO_AYA);
        imgMacMadina = intent.getStringExtra(EXTRA_IMG_MAC_MADINA);
        imgName = intent.getStringExtra(EXTRA_IMG_NAME);
        audioPath = intent.getStringExtra(EXTRA_AUDIO_PATH);
        currentPosition = 0;
        isFromNotification = intent.getBooleanExtra(EXTRA_NOTIFICATION, false);
        isSingleTrackMode = intent.getBooleanExtra("IS_SINGLE_TRACK", false);
    }

    /**
     * Only the interstitial is built here; the banner is built on every onResume.
     */
    private void initializeHelpers() {
        preferences = new ApplicationPrefs(this);
        DatabaseUnified.DatabaseType dbType = getDatabaseTypeForListType(currentListType);
        databaseHelper = new DatabaseUnified(this, dbType);

        adManager = new AdManager(this);
        adManager.buildInterstitial();
    }
    /**
     * Only the two offline codes map to the offline database; every other value, including unknown
     * codes, maps to ONLINE. For example TYPE_ONLINE3 (5) gives ONLINE and OFFLINE_FAVORITES (2)
     * gives OFFLINE.
     */
    private DatabaseUnified.DatabaseType getDatabaseTypeForListType(int listType) {
        switch (listType) {
            case TYPE_OFFLINE:
            case OFFLINE_FAVORITES:
                return DatabaseUnified.DatabaseType.OFFLINE;
            default:
                return DatabaseUnified.DatabaseType.ONLINE;
        }
    }

    private void setupUI() {
        setupToolbar();
        updateToolbarTitle();
        applyThemeColors();
        updateControlButtonsState();
        updateFavoriteIcon();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * SRC_ATOP paints the theme color over the icons' opaque pixels, so the three buttons take
     * that color whatever drawable they show later.
     */
    private void applyThemeColors() {
        int ghali2 = getResources().getColor(R.color.ghali2);
        playButton.setColorFilter(ghali2, PorterDuff.Mode.SRC_ATOP);
        sleepButton.setColorFilter(ghali2, PorterDuff.Mode.SRC_ATOP);
        favoriteButton.setColorFilter(ghali2, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Picks the title string from the list type: TYPE_ONLINE4 (6) shows text_quran_d, both offline
     * codes share title_Quran_offline, and any unlisted code falls back to app_name.
     */
    private void updateToolbarTitle() {
        int titleResId;
        switch (currentListType) {
            case TYPE_ONLINE2:
                titleResId = R.string.text_quran_m;
                break;
            case TYPE_ONLINE3:
                titleResId = R.string.text_quran_m3;
                break;
            case TYPE_ONLINE4:
                titleResId = R.string.text_quran_d;
                break;
            case TYPE_ONLINE5:
                titleResId = R.string.text_quran_9;
                break;
            case OFFLINE_FAVORITES:
            case TYPE_OFFLINE:
                titleResId = R.string.title_Quran_offline;
                break;
            case ONLINE_FAVORITES:
            case TYPE_ONLINE:
                titleResId = R.string.text_quran_h;
                break;
            default:
                titleResId = R.string.app_name;
        }
        toolbarTitleView.setText(titleResId);
    }

    /**
     * Re-applies the saved shuffle and repeat flags, which writes them back to preferences and
     * sets the matching icons.
     */
    private void updateControlButtonsState() {
        updateRandomButtonState(preferences.isPlayerRandom());
        updateRepeatButtonState(preferences.isPlayerRepeat());
    }

    /**
     * Next and previous are looked up by id on the spot because they are not kept as fields.
     */
    private void setupEventListeners() {
        playButton.setOnClickListener(v -> handlePlayPause());
        findViewById(R.id.next).setOnClickListener(v -> handleNext());
        findViewById(R.id.previous).setOnClickListener(v -> handlePrevious());
        sleepButton.setOnClickListener(v -> handleSleepTime());
        randomButton.setOnClickListener(v -> handleRandomToggle());
        repeatButton.setOnClickListener(v -> handleRepeatToggle());
        favoriteButton.setOnClickListener(v -> handleFavoriteToggle());

        setupSeekBarListener();
        setupBackPressHandler();
    }

    /**
     * The dialog is only opened when not already visible, so repeated taps do not replay the
     * slide-in.
     */
    private void handleSleepTime() {
        Utils.animateView(sleepButton);
        if (lytDialogTimer.getVisibility() != View.VISIBLE) {
            showTimerDialog(true);
        }
    }

    /**
     * For online list types without a Wi-Fi or cellular network, the Wi-Fi overlay and a toast are
     * shown and the presenter is not called.
     */
    private void handlePlayPause() {
        // التحقق من الاتصال بالإنترنت للقوائم أون لاين
        if (isOnlineListType() && !isNetworkAvailable()) {
            showWifiDialog(true);
            showError(getString(R.string.dialogue_no_internet_title));
            return;
        }

        if (playerPresenter != null) {
            playerPresenter.playPause();
        }
    }

    /**
     * Same network gate as handlePlayPause, then asks the presenter for the next track.
     */
    private void handleNext() {
        if (isOnlineListType() && !isNetworkAvailable()) {
            showWifiDialog(true);
            showError(getString(R.string.dialogue_no_internet_title));
            return;
        }
        playerPresenter.next();
    }

    /**
     * Same network gate, then asks the presenter for the previous track.
     */
    private void handlePrevious() {
        if (isOnlineListType() && !isNetworkAvailable()) {
            showWifiDialog(true);
            showError(getString(R.string.dialogue_no_internet_title));
            return;
        }
        playerPresenter.previous();
    }

    /**
     * Shuffle and repeat are mutually exclusive: switching shuffle on also switches repeat off,
     * while switching it off leaves repeat alone. Example: shuffle off and repeat on, a tap gives
     * shuffle on and repeat off.
     */
    private void handleRandomToggle() {
        Utils.animateView(randomButton);
        boolean currentState = preferences.isPlayerRandom();
        updateRandomButtonState(!currentState);
        if (!currentState) {
            updateRepeatButtonState(false);
        }
    }

    /**
     * Mirror of handleRandomToggle: switching repeat on clears shuffle.
     */
    private void handleRepeatToggle() {
        Utils.animateView(repeatButton);
        boolean currentState = preferences.isPlayerRepeat();
        updateRepeatButtonState(!currentState);
        if (!currentState) {
            updateRandomButtonState(false);
        }
    }

    /**
     * The button is disabled for 500 ms and the toggle runs only after that delay, so a quick
     * double tap cannot add and remove the favorite back to back.
     */
    private void handleFavoriteToggle() {
        Utils.animateView(favoriteButton);
        favoriteButton.setEnabled(false);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            toggleFavoriteStatus();
            favoriteButton.setEnabled(true);
        }, 500);
    }

    /**
     * Only drags by the user reach the presenter; the setProgress calls made by updateSeekBar
     * arrive with fromUser false and are ignored, which keeps playback from seeking to its own
     * reported position.
     */
    private void setupSeekBarListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && playerPresenter != null) {
                    playerPresenter.onSeekProgressChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (playerPresenter != null) {
                    playerPresenter.onSeekStart();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (playerPresenter != null) {
                    playerPresenter.onSeekEnd(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * Bound to this activity's lifecycle and enabled from the start, so every system back press
     * goes through handleBackPressed instead of the default finish.
     */
    private void setupBackPressHandler() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPressed();
            }
        });
    }

    /**
     * When opened from a notification, ActivityHome is started before finishing so leaving the
     * player lands on the home screen.
     */
    private void handleBackPressed() {
        if (isFromNotification) {
            startActivity(new Intent(getApplicationContext(), ActivityHome.class));
        }
        finish();
    }

    /**
     * The presenter receives this activity both as context and as its view. The disc rotation
     * starts right away and is later paused or resumed by updatePlayPauseButton. The playlist is
     * handed over before binding, and binding is posted 300 ms later on the handler of the thread
     * running onCreate; onServiceConnected then passes the list type and start index.
     */
    private void initializePlayer() {
        playerPresenter = new PlayerPresenter(this, this, preferences, databaseHelper);

        rotateAnimation = playerPresenter.createRotateAnimation();
        if (rotateAnimation != null && albumArtView != null) {
            albumArtView.startAnimation(rotateAnimation);
        }

        loadPlaylist();

        new Handler().postDelayed(() -> {
            if (playerPresenter != null) {
                playerPresenter.bindService();
            }
        }, 300);
    }
    /**
     * Single-track mode wraps the intent's track in a one-item list at index 0. Otherwise the list
     * is copied from its source, and the start index becomes the track matching the intent, or 0
     * when none matches. A thrown exception produces one error toast, and an empty result produces
     * a second one; in both cases the presenter is not given a playlist.
     */
    private void loadPlaylist() {
        List<AudioModel> playlist = new ArrayList<>();

        try {
            // حالة المسار الواحد
            if (isSingleTrackMode) {
                AudioModel singleTrack = createSingleTrackModel();
                if (singleTrack != null) {
                    playlist.add(singleTrack);
                    currentPosition = 0;
                }
            }
            // تحميل كامل القائمة
            else {
                playlist = loadPlaylistFromSource(currentListType);

                if (!playlist.isEmpty()) {
                    int targetPosition = findCurrentTrackInPlaylist(playlist);
                    currentPosition = (targetPosition != -1) ? targetPosition : 0;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "خطأ في تحميل قائمة التشغيل", e);
            showError(getString(R.string.error_loading_playlist));
        }

        if (playerPresenter != null && playlist != null && !playlist.isEmpty()) {
            playerPresenter.initializePlaylist(playlist);
        } else {
            showError("فشل في تحميل قائمة التشغيل");
        }
    }
    /**
     * Returns null unless both title and path are present; the other missing fields become empty
     * strings, and the list type is stored on the model.
     */
    private AudioModel createSingleTrackModel() {
        if (currentTrackTitle != null && audioPath != null) {
            return new AudioModel(
                    currentTrackTitle,
                    trackNumber != null ? trackNumber : "",
                    trackEnglish != null ? trackEnglish : "",
                    trackAya != null ? trackAya : "",
                    imgMacMadina != null ? imgMacMadina : "",
                    imgName != null ? imgName : "",
                    audioPath,
                    0,
                    currentListType
            );
        }
        return null;
    }

    /**
     * A track matches only when both its name and path equal the intent's, and the first match
     * wins if the list has duplicates. Example: [A/a.mp3, B/b.mp3] with title B and path b.mp3
     * returns 1; a missing title or path returns -1 at once.
     */
    private int findCurrentTrackInPlaylist(List<AudioModel> playlist) {
        if (currentTrackTitle == null || audioPath == null) {
            return -1;
        }

        for (int i = 0; i < playlist.size(); i++) {
            AudioModel track = playlist.get(i);
            if (track != null &&
                    currentTrackTitle.equals(track.getTrackName()) &&
                    audioPath.equals(track.getTrackPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each case copies a static list from ActivitySplash into a new ArrayList, so the presenter's
     * list can change size without touching the shared one, though the AudioModel objects
     * themselves are shared. Favorite types load the full list, not a filtered one, and unknown
     * codes yield an empty list that loadPlaylist reports as a failure.
     */
    private List<AudioModel> loadPlaylistFromSource(int audioType) {
        switch (audioType) {
            case TYPE_ONLINE:
                return new ArrayList<>(ActivitySplash.onlineAudioList);
            case TYPE_ONLINE2:
                return new ArrayList<>(ActivitySplash.onlineJAudioList);
            case TYPE_ONLINE3:
                return new ArrayList<>(ActivitySplash.onlineMAudioList);
            case TYPE_ONLINE4:
                return new ArrayList<>(ActivitySplash.onlineDAudioList);
            case TYPE_ONLINE5:
                return new ArrayList<>(ActivitySplash.online9AudioList);
            case TYPE_OFFLINE:
                return new ArrayList<>(ActivitySplash.offlineAudioList);
            case ONLINE_FAVORITES:
                return new ArrayList<>(ActivitySplash.onlineAudioList);
            case OFFLINE_FAVORITES:
                return new ArrayList<>(ActivitySplash.offlineAudioList);
            default:
                return new ArrayList<>();
        }
    }
    /**
     * The favourite_blocked message is reached only for list codes outside the eight defined ones,
     * since isFavoriteListType accepts all eight. Database errors are caught here and shown as a
     * toast.
     */
    private void toggleFavoriteStatus() {
        if (TextUtils.isEmpty(currentTrackTitle)) {
            showError(getString(R.string.error_track_info));
            return;
        }

        try {
            if (isFavoriteListType()) {
                toggleFavorite();
            } else {
                showError(getString(R.string.favourite_blocked));
            }
        } catch (Exception e) {
            Log.e(TAG, "Error updating favorites", e);
            showError(getString(R.string.error_updating_favorites));
        }
    }

    private boolean isFavoriteListType() {
        return currentListType == TYPE_ONLINE ||
               currentListType == TYPE_ONLINE2 ||
               currentListType == TYPE_ONLINE3 ||
               currentListType == TYPE_ONLINE4 ||
               currentListType == TYPE_ONLINE5 ||
               currentListType == TYPE_OFFLINE ||
               currentListType == ONLINE_FAVORITES ||
               currentListType == OFFLINE_FAVORITES;
    }

    /**
     * Membership is checked by title, path and list type, while adding and removing pass the full
     * metadata. On a failed write the error toast is shown and the icon is left unchanged. On
     * success the toast comes first and then the icon is re-read from the database.
     */
    private void toggleFavorite() {
        if (TextUtils.isEmpty(currentTrackTitle) || TextUtils.isEmpty(audioPath)) {
            showError("بيانات المقطع غير مكتملة");
            return;
        }

        if (databaseHelper.isFavorite(currentTrackTitle, audioPath, currentListType)) {
            boolean removed = databaseHelper.removeFavorite(
                    currentTrackTitle, trackNumber, trackEnglish, trackAya,
                    imgMacMadina, imgName, audioPath, currentListType
            );
            if (!removed) {
                showError("فشل في إزالة المقطع من المفضلة");
                return;
            }
            showFavoriteToast(false);
        } else {
            boolean added = databaseHelper.addFavourite(
                    currentTrackTitle, trackNumber, trackEnglish, trackAya,
                    imgMacMadina, imgName, audioPath, currentListType
            );
            if (!added) {
                showError("فشل في إضافة المقطع إلى المفضلة");
                return;
            }
            showFavoriteToast(true);
        }
        updateFavoriteIcon();
    }
    /**
     * Builds prefix, title and suffix separated by spaces, for example add_favourite + " " + title
     * + " " + add_favourite_to when adding.
     */
    private void showFavoriteToast(boolean added) {
        String message = (added ? getString(R.string.add_favourite) :
                getString(R.string.remove_favourite)) + " " + currentTrackTitle + " " +
                (added ? getString(R.string.add_favourite_to) :
                        getString(R.string.remove_favourite_from));

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    // Control button states
    private void updateRandomButtonState(boolean enabled) {
        // When the view is missing the whole update is skipped, including the preference write.
        // Otherwise the icon, the stored flag and, once it exists, the presenter are updated
        // together.
        if (randomButton != null) {
            randomButton.setImageResource(enabled ? R.drawable.shuffle_off : R.drawable.shuffle);
            preferences.setPlayerRandom(enabled);
            if (playerPresenter != null) {
                playerPresenter.toggleShuffle(enabled);
            }
        }
    }

    private void updateRepeatButtonState(boolean enabled) {
        // Same pattern as updateRandomButtonState for the repeat flag.
        if (repeatButton != null) {
            repeatButton.setImageResource(enabled ? R.drawable.repeat_off : R.drawable.repeat);
            preferences.setPlayerRepeat(enabled);
            if (playerPresenter != null) {
                playerPresenter.toggleRepeat(enabled);
            }
        }
    }

    /**
     * The favorite lookup runs inside runOnUiThread, which executes immediately when already on
     * the main thread. The icon is only replaced when the button already holds a drawable.
     */
    private void updateFavoriteIcon() {
        if (favoriteButton == null) return;
        runOnUiThread(() -> {
            int iconResId = databaseHelper.isFavorite(currentTrackTitle, audioPath, currentListType)
                    ? R.drawable.ic_favorite : R.drawable.ic_favorite_border;
            Drawable currentDrawable = favoriteButton.getDrawable();
            if (currentDrawable != null) {
                favoriteButton.setImageResource(iconResId);
            }
        });
    }

    /**
     * Position updates are dropped while the user drags, so they neither fight the drag nor
     * overwrite the time labels until onSeekEnd.
     */
    @Override
    public void updateSeekBar(int progress, String currentTime, String totalTime) {
        runOnUiThread(() -> {
            if (!isSeeking) {
                if (seekBar != null) {
                    seekBar.setProgress(progress);
                }
                if (currentTimeView != null) {
                    currentTimeView.setText(currentTime);
                }
                if (totalTimeView != null) {
                    totalTimeView.setText(totalTime);
                }
            }
        });
    }

    /**
     * Runs on the main thread; a null track updates only the play state.
     */
    @Override
    public void updatePlaybackStatus(boolean isPlaying, AudioModel track) {
        runOnUiThread(() -> {
            updatePlayPauseButton(isPlaying);
            if (track != null) {
                updateTrackInfo(track);
            }
        });
    }

    /**
     * Touches views directly without runOnUiThread, so it must be called on the main thread;
     * updatePlaybackStatus calls it from inside its own runOnUiThread. Pausing the rotation
     * instead of cancelling it keeps the disc angle across play and pause.
     */
    @Override
    public void updatePlayPauseButton(boolean isPlaying) {
        if (playButton != null) {
            playButton.setImageResource(isPlaying ? R.drawable.ic_pause_white : R.drawable.ic_play_arrow_white);
        }
        if (pauseIndicator != null) {
            pauseIndicator.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        }
        if (rotateAnimation != null) {
            if (isPlaying) {
                rotateAnimation.resume();
            } else {
                rotateAnimation.pause();
            }
        }
    }

    /**
     * Copying every field keeps favorite toggles and icon checks pointed at the new track. A
     * non-empty image name is loaded with Glide, with the placeholder also used on error, and the
     * favorite icon is re-checked 200 ms later on the main looper. Any exception resets the
     * display through resetTrackInfo.
     */
    @Override
    public void updateTrackInfo(AudioModel track) {
        runOnUiThread(() -> {
            if (track == null || trackTitleView == null || albumArtView == null || favoriteButton == null) {
                return;
            }

            try {
                currentTrackTitle = track.getTrackName();
                trackNumber = track.getTrackNumber();
                trackEnglish = track.getTrackEnglish();
                trackAya = track.getTrackAya();
                imgMacMadina = track.getImgMacAndMadina();
                imgName = track.getImgName();
                audioPath = track.getTrackPath();

                trackTitleView.setText(currentTrackTitle);

                if (!TextUtils.isEmpty(imgName)) {
                    Glide.with(this)
                            .load(imgName)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.progress_player)
                            .error(R.drawable.progress_player)
                            .into(trackTitle6);
                } else {
                    trackTitle6.setImageResource(R.drawable.progress_player);
                }
                new Handler(Looper.getMainLooper()).postDelayed(() -> updateFavoriteIcon(), 200);

            } catch (Exception e) {
                Log.e(TAG, "Error updating track info", e);
                resetTrackInfo();
            }
        });
    }

    /**
     * Fallback display: app name as title, placeholder image and the filled favorite icon.
     */
    private void resetTrackInfo() {
        if (trackTitleView != null) trackTitleView.setText(R.string.app_name);
        if (trackTitle6 != null) trackTitle6.setImageResource(R.drawable.progress_player);
        if (favoriteButton != null) favoriteButton.setImageResource(R.drawable.ic_favorite);
    }

    /**
     * The play button is disabled while loading so taps cannot reach the presenter mid-load.
     */
    @Override
    public void showLoading(boolean loading) {
        runOnUiThread(() -> {
            if (loadingProgress != null) {
                loadingProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
            if (playButton != null) {
                playButton.setEnabled(!loading);
            }
        });
    }

    @Override
    public void showError(String message) {
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }

    /**
     * For offline list types the overlay is hidden and nothing is wired. Otherwise tapping the
     * dimmed backdrop hides the overlay, Refresh re-checks the network, and Cancel closes the
     * whole activity. The overlay is shown at once when there is no Wi-Fi or cellular network.
     */
    public void initWifiDialog() {
        // 1. التحقق من النوع
        if (!isOnlineListType()) {
            if (lytDialogWifi != null) lytDialogWifi.setVisibility(View.GONE);
            return;
        }

        // 2. تعريف المتغيرات
        lytDialogWifi = findViewById(R.id.lyt_dialog_wifi);
        View lytPanelViewWifi = findViewById(R.id.lyt_panel_view_wifi);
        LinearLayout lytPanelDialogWifi = findViewById(R.id.lyt_panel_dialog_wifi);
        progressBar = findViewById(R.id.progress_bar);

        // 3. إعداد المظهر
        try {
            lytPanelViewWifi.setBackgroundColor(ContextCompat.getColor(this, R.color.semiTransparentColor));
            lytPanelDialogWifi.setBackgroundResource(R.drawable.btn_dialog);
        } catch (Exception e) {
            Log.e("WifiDialog", "Resource not found", e);
        }

        // 4. إضافة المستمعات
        lytPanelViewWifi.setOnClickListener(view -> showWifiDialog(false));

        // إعداد زر Refresh
        LinearLayout refreshButton = findViewById(R.id.refresh);
        if (refreshButton != null) {
            refreshButton.setOnClickListener(v -> handleRefreshClick());
        }

        // إعداد زر Cancel
        View cancelButton = findViewById(R.id.btn_cancel_wifi);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(v -> finish());
        }

        // 5. التحقق من الاتصال
        if (checkConnection()) {
            lytDialogWifi.setVisibility(View.GONE);
        } else {
            showWifiDialog(true);
        }
    }

    /**
     * With a connection, the spinner stays 500 ms before the overlay hides, unless the activity is
     * finishing by then. Without one, the spinner is hidden at once and the overlay stays.
     */
    private void handleRefreshClick() {
        progressBar.setVisibility(View.VISIBLE);
        if (checkConnection()) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                progressBar.setVisibility(View.GONE);
                if (!isFinishing()) {
                    hideWifiDialog();
                }
            }, 500);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    // دالة الإخفاء
    private void hideWifiDialog() {
        // Checked again inside the delayed step as well, because the activity may end during the
        // 300 ms animation.
        if (isFinishing() || isDestroyed()) return;

        runOnUiThread(() -> {
            View cardView = findViewById(R.id.dialog_card_view_wifi);
            if (cardView == null) return;

            // The card slides down 100 px over 300 ms. The overlay is hidden after the same 300
            // ms, so it disappears as the slide ends, and the card goes back to rest for the next
            // slide-in.
            cardView.animate()
                    .translationY(100)
                    .setDuration(300)
                    .start();

            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (!isFinishing() && !isDestroyed()) {
                    lytDialogWifi.setVisibility(View.GONE);
                    cardView.setTranslationY(0);
                }
            }, 300);
        });
    }
    /**
     * Offline list types never show the overlay. The slide-in from 100 px to 0 over 300 ms only
     * starts when the card is at rest at 0, so calling show while it is already visible does not
     * restart it; a card caught mid-animation is simply made visible. hideWifiDialog resets the
     * card to 0, so the next show slides in again.
     */
    @Override
    public void showWifiDialog(boolean show) {
        // تحقق مبكر من نوع الشبكة
        if (!isOnlineListType()) {
            if (lytDialogWifi != null) lytDialogWifi.setVisibility(View.GONE);
            return;
        }

        // تحقق من حالة النشاط
        if (isFinishing() || isDestroyed()) return;

        runOnUiThread(() -> {
            if (show) {
                View cardView = findViewById(R.id.dialog_card_view_wifi);
                if (cardView == null) return;

                lytDialogWifi.setVisibility(View.VISIBLE);

                boolean isAtRest = cardView.getTranslationY() == 0;
                if (isAtRest) {
                    cardView.setTranslationY(100);
                    cardView.animate()
                            .translationY(0)
                            .setDuration(300)
                            .start();
                }
            } else {
                hideWifiDialog();
            }
        });
    }
    /**
     * From API 23 a network counts only if its capabilities include Wi-Fi or cellular transport;
     * older versions accept any active network that is connected or connecting. A null service, a
     * missing network or any exception all give false.
     */
    private boolean checkConnection() {
        try {
            android.net.ConnectivityManager cm =
                    (android.net.ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm == null) return false;

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Android 6.0+
                android.net.Network activeNetwork = cm.getActiveNetwork();
                if (activeNetwork == null) return false;

                android.net.NetworkCapabilities capabilities =
                        cm.getNetworkCapabilities(activeNetwork);

                return capabilities != null &&
                        (capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI) ||
                         capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR));
            } else {
                // Android < 6.0
                @SuppressWarnings("deprecation")
                android.net.NetworkInfo netInfo = cm.getActiveNetworkInfo();
                return netInfo != null && netInfo.isConnectedOrConnecting();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error checking connection: " + e.getMessage());
            return false;
        }
    }

    /**
     * Six codes count as online; TYPE_OFFLINE and OFFLINE_FAVORITES skip every network check.
     */
    private boolean isOnlineListType() {
        return (currentListType == TYPE_ONLINE
                || currentListType == TYPE_ONLINE2
                || currentListType == TYPE_ONLINE3
                || currentListType == TYPE_ONLINE4
                || currentListType == TYPE_ONLINE5
                || currentListType == ONLINE_FAVORITES);
    }

    /**
     * Same transport rule as checkConnection, used by the play, next and previous gates.
     */
    private boolean isNetworkAvailable() {
        android.net.ConnectivityManager cm =
                (android.net.ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) return false;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            android.net.NetworkCapabilities capabilities =
                    cm.getNetworkCapabilities(cm.getActiveNetwork());
            return capabilities != null &&
                    (capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI) ||
                     capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR));
        } else {
            android.net.NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnectedOrConnecting();
        }
    }

    /**
     * Sets up the sleep-timer overlay: taps on the dimmed panel are swallowed so controls behind
     * it stay inert. The seek bar rewrites the label and the static minutes on every change, for
     * example 15 gives "15 " plus title_min and later a 900-second countdown. A progress of 0
     * makes the countdown finish at once.
     */
    public void initTimerDialog() {
        // 1. تعريف المتغيرات
        lytDialogTimer = findViewById(R.id.lyt_dialog_timer);
        ConstraintLayout lytPanelViewTimer = findViewById(R.id.lyt_panel_view_timer);
        LinearLayout lytPanelDialogTimer = findViewById(R.id.lyt_panel_dialog_timer);
        TextView txtMinutes = findViewById(R.id.txt_minutes);

        lytPanelViewTimer.setBackgroundColor(getResources().getColor(R.color.semiTransparentColor));
        lytPanelDialogTimer.setBackgroundResource(R.drawable.btn_dialog);
        // هذا السطر يمنع وصول اللمسة للعناصر التي خلفه
        lytPanelViewTimer.setOnClickListener(v -> {
            // Empty click to prevent touches passing through
        });

        SeekBar seekBarTimer = findViewById(R.id.seek_bar_timer);
        seekBarTimer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String text = progress + " " + getString(R.string.title_min);
                txtMinutes.setText(text);
                minutes = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        TextView listText = findViewById(R.id.list_text);
        ImageView listImg = findViewById(R.id.img);
        ConstraintLayout btnCancel = findViewById(R.id.btn_cancel_timer);
        LinearLayout btnSetTime = findViewById(R.id.btn_set_timer);
        LinearLayout btnStopTimer = findViewById(R.id.btn_stop_timer);

        // 4. المستمعات مع تأخير بسيط
        btnCancel.setOnClickListener(v -> Utils.postDelayed(() -> showTimerDialog(false), 300));
        // Each button waits 300 ms through Utils.postDelayed before acting. Set closes the dialog,
        // switches the sleep entry's text and icon to countdown mode and starts a timer of the
        // current minutes.
        btnSetTime.setOnClickListener(v -> Utils.postDelayed(() -> {
            showTimerDialog(false);
            listText.setVisibility(View.GONE);
            listImg.setBackgroundResource(R.drawable.ic_time);
            ((TextView)findViewById(R.id.list_text1)).setText(R.string.title_alarm_countdown);
            startTimer(minutes);
        }, 300));

        // Stop restores the sleep entry's label and icon and cancels the running countdown.
        btnStopTimer.setOnClickListener(v -> Utils.postDelayed(() -> {
            showTimerDialog(false);
            listText.setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.list_text1)).setText(R.string.title_alarm);
            listImg.setBackgroundResource(R.drawable.ic_sleep_time);
            stopTimer();
        }, 300));
    }

    /**
     * Showing makes the layer visible before sliding the card up and fading from 0.1 to full
     * opacity over 300 ms. Hiding runs the reverse and sets GONE only after the same 300 ms, so
     * the fade can finish.
     */
    private void showTimerDialog(boolean show) {
        if (show) {
            lytDialogTimer.setVisibility(View.VISIBLE);
            View cardView = findViewById(R.id.dialog_card_view_timer);
            Utils.slideUp(cardView);
            ObjectAnimator.ofFloat(lytDialogTimer, View.ALPHA, 0.1f, 1.0f)
                    .setDuration(300)
                    .start();
        } else {
            View cardView = findViewById(R.id.dialog_card_view_timer);
            Utils.slideDown(cardView);
            ObjectAnimator.ofFloat(lytDialogTimer, View.ALPHA, 1.0f, 0.1f)
                    .setDuration(300)
                    .start();
            new Handler(Looper.getMainLooper()).postDelayed(() ->
                    lytDialogTimer.setVisibility(View.GONE), 300);
        }
    }

    /**
     * Minutes become seconds here and milliseconds in setCountDownTimer, for example 30 minutes
     * gives 1800 s and 1,800,000 ms ticking every second. The idle layout is set first, and the
     * ticks then switch to the running layout.
     */
    private void startTimer(long minutes) {
        long seconds = minutes * 60;
        setCountDownTimer(seconds);
        showSetTimerButton(true);
        sleepButton.setImageResource(R.drawable.ic_alarm_on);
        mCountDownTimer.start();
    }

    /**
     * Relies on the timer built by startTimer; the label is reset to zero and the idle layout
     * restored.
     */
    private void stopTimer() {
        TextView txtTimer = findViewById(R.id.txt_timer);
        mCountDownTimer.cancel();
        showSetTimerButton(true);
        sleepButton.setImageResource(R.drawable.ic_alarm_off);
        txtTimer.setText("00:00:00");
    }

    /**
     * Each tick shows the whole seconds left, for example 61,500 ms shows 61 seconds, and keeps
     * the running layout while time remains. On finish the display resets, and ACTION_STOP is sent
     * to PlayerMediaService through startService only when that service is found running.
     */
    private void setCountDownTimer(long totalSeconds) {
        TextView txtTimer = findViewById(R.id.txt_timer);
        mCountDownTimer = new CountDownTimer(totalSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = Utils.formatSeconds(millisUntilFinished / 1000);
                txtTimer.setText(time);
                showSetTimerButton(millisUntilFinished <= 0);
            }

            @Override
            public void onFinish() {
                txtTimer.setText("00:00:00");
                showSetTimerButton(true);

                if (isServiceRunning()) {
                    Intent intent = new Intent(ActivityPlayer.this, PlayerMediaService.class);
                    intent.setAction("ACTION_STOP");
                    startService(intent);
                }
            }
        };
    }

    /**
     * Two layouts: idle shows the set button and minute seek bar, running shows the stop button
     * and countdown text.
     */
    private void showSetTimerButton(boolean show) {
        LinearLayout btnSetTime = findViewById(R.id.btn_set_timer);
        LinearLayout btnStopTimer = findViewById(R.id.btn_stop_timer);
        TextView txtTimer = findViewById(R.id.txt_timer);
        LinearLayout lytSeekBar = findViewById(R.id.lyt_seekbar_timer);

        if (show) {
            btnSetTime.setVisibility(View.VISIBLE);
            btnStopTimer.setVisibility(View.GONE);
            txtTimer.setVisibility(View.GONE);
            lytSeekBar.setVisibility(View.VISIBLE);
        } else {
            btnSetTime.setVisibility(View.GONE);
            btnStopTimer.setVisibility(View.VISIBLE);
            txtTimer.setVisibility(View.VISIBLE);
            lytSeekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the player service by comparing class names; Integer.MAX_VALUE sets no cap on the
     * number of entries returned.
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (PlayerMediaService.class.getName().equals(service.service.getClassName())) return true;
        }
        return false;
    }
    /**
     * Called once the presenter reports the service bound; it passes the list type and the start
     * index computed by loadPlaylist.
     */
    @Override
    public void onServiceConnected() {
        if (playerPresenter != null) {
            playerPresenter.initPlaylist(currentListType, currentPosition);
        }
    }
    /**
     * Flags set by the presenter around a user drag; updateSeekBar reads them.
     */
    @Override
    public void onSeekStart() {
        isSeeking = true;
    }

    @Override
    public void onSeekEnd() {
        isSeeking = false;
    }
    /**
     * The toolbar's up arrow behaves like back, including the return to ActivityHome after a
     * notification launch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handleBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * A new DatabaseUnified is built on each resume so the favorite icon reflects changes made
     * while the screen was hidden; the presenter keeps the instance given in onCreate. Banner
     * failures are logged so they cannot stop the resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isPlayerActivityVisible = true;
        if (playerPresenter != null) {
            playerPresenter.startSeekUpdates();
        }
        DatabaseUnified.DatabaseType dbType = getDatabaseTypeForListType(currentListType);
        databaseHelper = new DatabaseUnified(ActivityPlayer.this, dbType);
        updateFavoriteIcon();
        try {
            adManager.buildBanner();
        } catch (Exception e) {
            Log.e(TAG, "Error building banner ad", e);
        }
    }
    /**
     * Periodic seek updates stop while the screen is hidden and restart in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (playerPresenter != null) {
            playerPresenter.stopSeekUpdates();
        }
        isPlayerActivityVisible = false;
    }
    /**
     * Releases the banner, stops the disc rotation and unbinds the service; each step is skipped
     * if its object was never created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adManager != null) {
            adManager.onDestroyBanner();
        }

        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }

        if (playerPresenter != null) {
            playerPresenter.unbindService();
        }
    }

    /**
     * Shows the presenter's current track as soon as its playlist is ready, before any playback
     * status arrives.
     */
    @Override
    public void onPlaylistInitialized() {
        if (playerPresenter != null) {
            AudioModel track = playerPresenter.getCurrentTrack();
            if (track != null) {
                updateTrackInfo(track);
            }
        }
    }

    @Override
    public void updatePlayerLoading(boolean loading) {
        showLoading(loading);
    }

    /**
     * Lets the presenter attach click handlers by view id; ids missing from the layout are
     * ignored.
     */
    @Override
    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }


    /**
     * The activity itself serves as the context the presenter uses.
     */
    @Override
    public android.content.Context getContext() {
        return this;
    }


}
