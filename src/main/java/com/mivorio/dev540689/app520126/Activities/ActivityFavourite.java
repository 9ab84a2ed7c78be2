/*
 * Shows the user's saved favourite audio tracks from two separate stores, offline and online, each
 * in its own RecyclerView, with two tab buttons that switch which list is visible. Creation builds
 * the views, the ad manager and two DatabaseUnified helpers, loads both lists into new
 * AdapterFavUnified adapters and opens the offline tab; every resume reloads both lists. Adapter
 * callbacks send taps to handleItemClick, which finds the tapped track in the list and opens
 * ActivityPlayer after an interstitial. Remove requests open an in-layout delete panel whose
 * confirm button deletes rows from AudioTable and reloads the visible tab. The two current
 * favourite lists are shared state read by the empty-view logic.
 */
package com.mivorio.dev540689.app520126.Activities;

import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app520126.AdManager.AdManager;
import com.mivorio.dev540689.app520126.Adapaters.AdapterFavUnified;
import com.mivorio.dev540689.app520126.DatabaseHelper.DatabaseUnified;
import com.mivorio.dev540689.app520126.Helper.Utils;
import com.mivorio.dev540689.app520126.Interfaces.OnListFavouriteListener;
import com.mivorio.dev540689.app520126.Models.AudioModel;
import com.mivorio.dev540689.app520126.R;

import java.util.Arrays;
import java.util.List;

public class ActivityFavourite extends AppCompatActivity {

    /**
     * Log tag used by every error log in this activity.
     */
    private static final String TAG = "ActivityFavourite";
    /**
     * Tab flags are the boolean passed to switchToTab, where true means the offline tab, so
     * TAB_ONLINE is false and TAB_OFFLINE is true.
     */
    private static final boolean TAB_ONLINE = false;
    private static final boolean TAB_OFFLINE = true;

    // TextViews
    private TextView tabText1, tabText2;

    // Views
    private RecyclerView recyclerViewOffline, recyclerViewOnline;
    /**
     * Empty-state layouts; each is shown when its list is null or empty and hidden otherwise.
     */
    private LinearLayout emptyViewOffline, emptyViewOnline;
    /**
     * Containers are toggled together with their RecyclerView by switchToTab, so only one tab's
     * list area is visible at a time.
     */
    private RelativeLayout listContainerOffline, listContainerOnline;

    // Buttons
    private ImageView buttonQurra, buttonList;

    // Dialog
    private View deleteDialogView;

    // Database Helpers
    private DatabaseUnified databaseOffline;
    /**
     * Both helpers are the same class and differ only by DatabaseType. If construction fails they
     * stay null, the later loads throw, and the catch blocks there show the empty views.
     */
    private DatabaseUnified databaseOnline;

    // Ad Manager
    private AdManager adManager;

    // State
    private List<AudioModel> currentOfflineFavourites;
    /**
     * Lists last read from each database, also handed to that tab's adapter. Null means the last
     * load failed, which the empty-state checks treat as empty.
     */
    private List<AudioModel> currentOnlineFavourites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initializeViews, because every findViewById call depends
        // on it.
        setContentView(R.layout.my_fav);

        // Initialize all components
        initializeViews();
        // Order matters: the views must exist before the recycler and button setup, and the
        // database helpers must exist before loadAllFavourites reads from them.
        setupAdManager();
        setupDatabaseHelpers();
        setupRecyclerViews();
        setupTabButtons();

        // Load initial data
        loadAllFavourites();

        // Setup default view (show offline tab)
        switchToTab(TAB_OFFLINE);
    }

    private void initializeViews() {
        // Initialize Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar's own title is turned off below, and this TextView shows the screen title
        // instead.
        TextView toolbarTitle = findViewById(R.id.toolbar_title);

        // Initialize RecyclerViews
        recyclerViewOffline = findViewById(R.id.recyclerview_fav);
        recyclerViewOnline = findViewById(R.id.recyclerview_fav1);

        // Initialize Empty Views
        emptyViewOffline = findViewById(R.id.empty);
        emptyViewOnline = findViewById(R.id.empty1);

        // Initialize List Containers
        listContainerOffline = findViewById(R.id.list);
        listContainerOnline = findViewById(R.id.list1);

        // Initialize Delete Dialog
        deleteDialogView = findViewById(R.id.lyt_dialog_delete);

        // Initialize Buttons
        buttonQurra = findViewById(R.id.button_qorae);
        buttonList = findViewById(R.id.button_list);

        // Initialize TextViews
        tabText1 = findViewById(R.id.tt1);
        tabText2 = findViewById(R.id.tt2);

        // Setup Toolbar
        setSupportActionBar(toolbar);
        // The up arrow and custom title are set only when the support action bar exists after
        // setSupportActionBar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbarTitle.setText(R.string.title_Quran_favourite);
        }
    }

    private void setupAdManager() {
        adManager = new AdManager(this);
        // The interstitial is built here so it can be shown when a track is opened. The banner is
        // built separately in onResume.
        adManager.buildInterstitial();
    }

    private void setupDatabaseHelpers() {
        try {
            // Both helpers use the application context rather than the activity, so they are not
            // tied to this activity instance.
            databaseOffline = new DatabaseUnified(getApplicationContext(), DatabaseUnified.DatabaseType.OFFLINE);
            databaseOnline = new DatabaseUnified(getApplicationContext(), DatabaseUnified.DatabaseType.ONLINE);
        } catch (Exception e) {
            // The exception is caught so the screen still opens; any helper not yet created stays
            // null.
            Log.e(TAG, "خطأ في إنشاء قاعدة البيانات", e);
        }
    }

    // إظهار اسم القائمة في رسالة الإزالة
    private String getListTypeName(int listType) {
        // Maps an ActivityList type constant to a string resource naming that list, used in the
        // removal prompt. Any other value returns fixed fallback text.
        switch (listType) {
            case ActivityList.TYPE_ONLINE:
                return getString(R.string.text_quran_h);
            case ActivityList.TYPE_OFFLINE:
                return getString(R.string.title_Quran_offline);
            case ActivityList.TYPE_ONLINE2:
                return getString(R.string.text_quran_m);
            case ActivityList.TYPE_ONLINE3:
                return getString(R.string.text_quran_m3);
            case ActivityList.TYPE_ONLINE4:
                return getString(R.string.text_quran_d);
            case ActivityList.TYPE_ONLINE5:
                return getString(R.string.text_quran_9);
            default:
                return "قائمة غير معروفة";
        }
    }

    private void setupRecyclerViews() {
        // A span count of 1 makes each grid a single-column list.
        recyclerViewOffline.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerViewOnline.setLayoutManager(new GridLayoutManager(this, 1));
    }

    private void setupTabButtons() {
        // buttonList selects the offline tab and buttonQurra the online tab.
        buttonList.setOnClickListener(v -> switchToTab(TAB_OFFLINE));
        buttonQurra.setOnClickListener(v -> switchToTab(TAB_ONLINE));
    }

    private void switchToTab(boolean showOffline) {
        // Animate the button
        Utils.animateView(showOffline ? buttonList : buttonQurra);

        // Update button styles
        buttonList.setBackgroundResource(showOffline ? R.drawable.btn_homef : R.drawable.btn_homez);
        buttonQurra.setBackgroundResource(showOffline ? R.drawable.btn_homez : R.drawable.btn_homef);

        // Update visibility
        recyclerViewOffline.setVisibility(showOffline ? View.VISIBLE : View.GONE);
        recyclerViewOnline.setVisibility(showOffline ? View.GONE : View.VISIBLE);
        listContainerOffline.setVisibility(showOffline ? View.VISIBLE : View.GONE);
        listContainerOnline.setVisibility(showOffline ? View.GONE : View.VISIBLE);

        // Update text colors
        tabText1.setTextColor(getResources().getColor(showOffline ? R.color.white : R.color.ghali2));
        tabText2.setTextColor(getResources().getColor(showOffline ? R.color.ghali2 : R.color.white));

        // Update empty states
        updateEmptyStates();
    }

    // ============ DATA LOADING METHODS ============

    private void loadAllFavourites() {
        // Each load sets its own empty view, and the final updateEmptyStates applies both again
        // from the stored lists.
        loadOfflineFavourites();
        loadOnlineFavourites();
        updateEmptyStates();
    }

    private void loadOfflineFavourites() {
        try {
            // A new adapter and listener are created on every load, so a reload replaces whatever
            // the recycler showed before.
            currentOfflineFavourites = databaseOffline.getAllFavorites();

            AdapterFavUnified adapter = new AdapterFavUnified(
                    this,
                    currentOfflineFavourites,
                    AdapterFavUnified.DataSource.OFFLINE
            );

            recyclerViewOffline.setAdapter(adapter);
            // false marks this adapter as offline. The flag travels through the callbacks and
            // picks databaseOffline and currentOfflineFavourites for removals.
            setupFavouriteListener(adapter, false);

            // Update empty view
            updateEmptyViewVisibility(emptyViewOffline,
                    currentOfflineFavourites == null || currentOfflineFavourites.isEmpty());

        } catch (Exception e) {
            Log.e(TAG, "خطأ في تحميل المفضلة المحلية", e);
            // The list is set to null rather than left stale, so updateEmptyStates shows this tab
            // as empty after a failed load.
            currentOfflineFavourites = null;
            updateEmptyViewVisibility(emptyViewOffline, true);
        }
    }


    private void loadOnlineFavourites() {
        try {
            currentOnlineFavourites = databaseOnline.getAllFavorites();

            AdapterFavUnified adapter = new AdapterFavUnified(
                    this,
                    currentOnlineFavourites,
                    AdapterFavUnified.DataSource.ONLINE
            );

            recyclerViewOnline.setAdapter(adapter);
            // true marks this adapter as online, so its removals use databaseOnline and
            // currentOnlineFavourites.
            setupFavouriteListener(adapter, true);

            // Update empty view
            updateEmptyViewVisibility(emptyViewOnline,
                    currentOnlineFavourites == null || currentOnlineFavourites.isEmpty());

        } catch (Exception e) {
            Log.e(TAG, "خطأ في تحميل المفضلة عبر الإنترنت", e);
            currentOnlineFavourites = null;
            updateEmptyViewVisibility(emptyViewOnline, true);
        }
    }

    private void updateEmptyStates() {
        // runOnUiThread runs the block at once when called on the main thread and posts it
        // otherwise, so view changes always happen on the UI thread.
        runOnUiThread(() -> {
            boolean isOfflineEmpty = currentOfflineFavourites == null || currentOfflineFavourites.isEmpty();
            boolean isOnlineEmpty = currentOnlineFavourites == null || currentOnlineFavourites.isEmpty();

            updateEmptyViewVisibility(emptyViewOffline, isOfflineEmpty);
            updateEmptyViewVisibility(emptyViewOnline, isOnlineEmpty);
        });
    }

    private void setupFavouriteListener(AdapterFavUnified adapter, boolean isOnline) {
        // Both callbacks capture isOnline from the enclosing call and pass it on, so each
        // adapter's events act on its own database and list.
        adapter.setOnListFavouriteListener(new OnListFavouriteListener() {
            @Override
            public void onFavouriteItemsClick(View v, String txTitle, String txNum,
                                              String txEnglish, String txAya,
                                              String img_mac_madina, String imgName, String audio,
                                              int position, int listType, List<AudioModel> audioList) {
                handleItemClick(txTitle, txNum, txEnglish, txAya, img_mac_madina, imgName,
                        audio, position, listType, audioList, isOnline);
            }

            @Override
            public void onFavouriteItemsRemove(View v, String txTitle, String txNum,
                                               String txEnglish, String txAya,
                                               String img_mac_madina, String imgName, String audio,
                                               int position, int listType, List<AudioModel> audioList) {
                showRemoveConfirmationDialog(txTitle, txNum, txEnglish, txAya, img_mac_madina,
                        imgName, audio, position, listType, audioList, isOnline);
            }
        });
    }

    // ============ ITEM HANDLING METHODS ============

    private void handleItemClick(String txTitle, String txNum, String txEnglish, String txAya,
                                 String img_mac_madina, String imgName, String audio,
                                 int position, int listType, List<AudioModel> audioList, boolean isOnline) {

        // Validate dataset
        if (audioList == null || audioList.isEmpty()) {
            // A null or empty list from the adapter stops here with a toast, before any index is
            // read.
            Toast.makeText(this, "القائمة فارغة", Toast.LENGTH_SHORT).show();
            return;
        }

        // Validate position
        if (position < 0 || position >= audioList.size()) {
            // An out-of-range position is recovered by searching for title and path. If that fails
            // it falls back to 0, and the match check below then tests item 0. For example, with
            // size 5 and position 7 and no match, item 0 is checked; if it differs, a second
            // search returns -1 and the toast ends the call.
            position = findCorrectPosition(audioList, txTitle, audio);
            if (position == -1) position = 0;
        }

        AudioModel selectedModel = audioList.get(position);

        // Validate item
        if (!isDataMatching(selectedModel, txTitle, audio)) {
            // An in-range position that holds a different track is searched for again by title and
            // path. Only a failed search aborts the launch.
            position = findCorrectPosition(audioList, txTitle, audio);
            if (position == -1) {
                Toast.makeText(this, "تعذر العثور على العنصر", Toast.LENGTH_SHORT).show();
                return;
            }
            selectedModel = audioList.get(position);
        }

        // listType comes straight from the adapter callback and is forwarded to the player
        // unchanged.
        launchPlayerActivity(selectedModel, position, audioList, listType);
    }

    private boolean isDataMatching(AudioModel model, String expectedTitle, String expectedPath) {
        // Both name and path must equal the expected values, and a null model never matches.
        return model != null &&
                expectedTitle.equals(model.getTrackName()) &&
                expectedPath.equals(model.getTrackPath());
    }

    private int findCorrectPosition(List<AudioModel> audioList, String title, String path) {
        // Linear scan that returns the first index whose name and path both match, so duplicates
        // resolve to the earliest one; returns -1 when none match.
        for (int i = 0; i < audioList.size(); i++) {
            AudioModel model = audioList.get(i);
            if (model != null &&
                    title.equals(model.getTrackName()) &&
                    path.equals(model.getTrackPath())) {
                return i;
            }
        }
        return -1;
    }

    private void launchPlayerActivity(AudioModel selectedModel, int position,
                                      List<AudioModel> audioList, int listType) {
        if (selectedModel == null) {
            Toast.makeText(this, "بيانات العنصر غير صالحة", Toast.LENGTH_SHORT).show();
            return;
        }

        // The extras carry the selected model's fields rather than the callback strings, so the
        // player gets the track that was actually resolved.
        Intent intent = new Intent(this, ActivityPlayer.class);
        intent.putExtra("LIST_TYPE", listType);
        intent.putExtra("EXTRA_AUDIO_TITLE", selectedModel.getTrackName());
        intent.putExtra("EXTRA_AUDIO_NUM", selectedModel.getTrackNumber());
        intent.putExtra("EXTRA_AUDIO_ENG", selectedModel.getTrackEnglish());
        intent.putExtra("EXTRA_AUDIO_AYA", selectedModel.getTrackAya());
        intent.putExtra("EXTRA_IMG_MAC_MADINA", selectedModel.getImgMacAndMadina());
        intent.putExtra("EXTRA_IMG_NAME", selectedModel.getImgName());
        intent.putExtra("EXTRA_AUDIO", selectedModel.getTrackPath());
        intent.putExtra("EXTRA_POSITION", position);
        // The player is told to treat this as a single track, while EXTRA_POSITION still holds the
        // index in the favourites list.
        intent.putExtra("IS_SINGLE_TRACK", true);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an ActivityPlayer already in the task and closes the
        // activities above it, instead of stacking another player.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (adManager != null) {
            // Here the start is handed to the callback given to showInterstitial, so the player
            // opens only when AdManager calls it back.
            adManager.showInterstitial(null, () -> startActivity(intent));
        } else {
            startActivity(intent);
        }
    }

    private void updateEmptyViewVisibility(LinearLayout emptyView, boolean isEmpty) {
        // A null empty view is ignored, so a layout without that view does not crash.
        if (emptyView != null) {
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
    }

    // ============ DELETE FUNCTIONALITY ============

    private void showRemoveConfirmationDialog(String txTitle, String txNum, String txEnglish,
                                              String txAya, String img_mac_madina, String imgName,
                                              String audio, int position, int listType,
                                              List<AudioModel> audioList, boolean isOnline) {
        // The delete panel is a view in this layout, not a Dialog. Its buttons are rebound for
        // each request so that confirm acts on the latest item.
        setupDialogButtons(txTitle, txNum, txEnglish, txAya, img_mac_madina, imgName,
                audio, position, listType, isOnline);
        showDeleteDialog(true);
    }

    private void setupDialogButtons(String txTitle, String txNum, String txEnglish, String txAya,
                                    String img_mac_madina, String imgName, String audio,
                                    int position, int listType, boolean isOnline) {
        // setOnClickListener replaces the previous listener, so only the most recent item's
        // removal runs on confirm.
        LinearLayout menuRemove = findViewById(R.id.yes);
        LinearLayout menuCancel = findViewById(R.id.cancel);

        TextView subtitleTextView = findViewById(R.id.delete_subtitle);
        if (subtitleTextView != null) {
            String listTypeName = getListTypeName(listType);
            // The prompt names the track and, via getListTypeName, the list it belongs to.
            subtitleTextView.setText("هل تريد إزالة " + txTitle + " من المفضلة؟\n" +
                    "القائمة: " + listTypeName);
        }

        // The removal runs first, then the panel slides away.
        menuRemove.setOnClickListener(v -> {
            removeFavoriteItem(txTitle, txNum, txEnglish, txAya, img_mac_madina, imgName,
                    audio, position, listType, isOnline);
            showDeleteDialog(false);
        });

        menuCancel.setOnClickListener(v -> {
            showDeleteDialog(false);
        });
    }

    private void removeFavoriteItem(String txTitle, String txNum, String txEnglish, String txAya,
                                    String img_mac_madina, String imgName, String audio,
                                    int position, int listType, boolean isOnline) {
        // Try to remove using different methods until one works
        DatabaseUnified db = isOnline ? databaseOnline : databaseOffline;
        // The store is chosen by the adapter's flag. The full match is tried first, and the
        // broader path-and-type delete runs only if it removed nothing and a path exists.
        boolean removedSuccessfully = false;

        // Method 1: Try with all parameters
        removedSuccessfully = removeWithAllParameters(db, txTitle, txNum, txEnglish, txAya,
                img_mac_madina, imgName, audio, listType);

        // Method 2: If first method failed and we have audio path, try with path + type
        if (!removedSuccessfully && !TextUtils.isEmpty(audio)) {
            // This fallback matches every row with that path and list type, so it can remove more
            // than one row.
            removedSuccessfully = removeWithPathAndType(db, audio, listType);
        }

        // Update UI based on result
        if (removedSuccessfully) {
            // On success the same position is removed from the local list before the reload.
            handleSuccessfulRemoval(txTitle, position, isOnline);
        } else {
            // On failure a toast is shown and the tab is still reloaded, so the list shows what
            // the database now holds.
            handleFailedRemoval(txTitle, isOnline);
        }
    }

    private boolean removeWithAllParameters(DatabaseUnified db, String txTitle, String txNum,
                                            String txEnglish, String txAya,
                                            String img_mac_madina, String imgName,
                                            String audio, int listType) {
        // The writable database is closed in the finally block whatever the outcome.
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            String whereClause = "AudioName = ? AND AudioPath = ? AND ListType = ?";
            // A null title becomes an empty string so the first argument is always bound. The path
            // and list type are bound as given.
            String[] whereArgs = new String[]{
                    txTitle != null ? txTitle : "",
                    audio,
                    String.valueOf(listType)
            };

            // Narrow the match by track number when one is given
            if (!TextUtils.isEmpty(txNum)) {
                // When a track number is given, the match is narrowed by AudioName1. For example,
                // txNum "12" adds AudioName1 = "12" as a fourth condition, while an empty txNum
                // keeps three.
                whereClause = "AudioName = ? AND AudioPath = ? AND ListType = ? AND AudioName1 = ?";
                // copyOf grows the array to four slots, padding with null, and the last slot is
                // then set to txNum.
                whereArgs = Arrays.copyOf(whereArgs, 4);
                whereArgs[whereArgs.length - 1] = txNum;
            }

            // delete returns the number of rows removed. Zero counts as failure, which lets the
            // caller try the fallback.
            int result = database.delete("AudioTable", whereClause, whereArgs);
            return result > 0;

        } catch (SQLException e) {
            Log.e(TAG, "خطأ في الإزالة بجميع المعلمات", e);
            return false;
        } finally {
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
    }

    private boolean removeWithPathAndType(DatabaseUnified db, String audio, int listType) {
        // Repeats the caller's empty-path guard so the method cannot be used with an empty path.
        if (TextUtils.isEmpty(audio)) return false;

        SQLiteDatabase database = db.getWritableDatabase();
        try {
            int result = database.delete(
                    "AudioTable",
                    "AudioPath = ? AND ListType = ?",
                    new String[]{audio, String.valueOf(listType)}
            );
            // Any positive count counts as success, however many rows were removed.
            return result > 0;
        } catch (SQLException e) {
            Log.e(TAG, "خطأ في الإزالة بالمسار والنوع", e);
            return false;
        } finally {
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
    }

    private void handleSuccessfulRemoval(String txTitle, int position, boolean isOnline) {
        runOnUiThread(() -> {
            // Local removal, reload and toast run in this order on the UI thread. The reload then
            // replaces the list with fresh database contents.
            removeFromLocalList(position, isOnline);
            refreshCurrentTab();
            showRemovalToast(txTitle);
        });
    }

    private void handleFailedRemoval(String txTitle, boolean isOnline) {
        runOnUiThread(() -> {
            // The track title is quoted in the long failure toast before the reload.
            Toast.makeText(this, "فشل في إزالة \"" + txTitle + "\". جاري التحديث...",
                    Toast.LENGTH_LONG).show();
            refreshCurrentTab();
        });
    }

    private void removeFromLocalList(int position, boolean isOnline) {
        try {
            List<AudioModel> audioList = isOnline ? currentOnlineFavourites : currentOfflineFavourites;
            // The bounds check skips positions that are no longer valid, for example after the
            // list has already shrunk.
            if (audioList != null && position >= 0 && position < audioList.size()) {
                audioList.remove(position);
            }
        } catch (Exception e) {
            Log.e(TAG, "خطأ في الإزالة من القائمة المحلية", e);
        }
    }

    private void refreshCurrentTab() {
        runOnUiThread(() -> {
            // The visible tab is detected by its recycler's visibility, and only that tab is
            // reloaded before both empty views are updated.
            if (recyclerViewOffline.getVisibility() == View.VISIBLE) {
                loadOfflineFavourites();
            } else {
                loadOnlineFavourites();
            }
            updateEmptyStates();
        });
    }

    private void showRemovalToast(String txTitle) {
        // The message is built from two string resources with the track title between them.
        String message = getString(R.string.remove_favourite) + " " +
                txTitle + " " + getString(R.string.remove_favourite_from);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void showDeleteDialog(boolean show) {
        if (show) {
            // The panel is made visible before the slide-up so the animation can be seen.
            deleteDialogView.setVisibility(View.VISIBLE);
            Utils.slideUp(findViewById(R.id.dialog_card_view_delete));
        } else {
            Utils.slideDown(findViewById(R.id.dialog_card_view_delete));
            // Hiding waits 300 ms so the slide-down can play before the panel is set to GONE.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                deleteDialogView.setVisibility(View.GONE);
            }, 300);
        }
    }

    // ============ PUBLIC METHODS ============

    public void refreshFavourites() {
        // Reloads both tabs from their databases and updates both empty views.
        loadAllFavourites();
    }

    // ============ LIFECYCLE METHODS ============

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adManager != null) {
            // A banner is built on every resume and torn down in onDestroy.
            adManager.buildBanner();
        }
        // Both lists are reloaded on every resume, so changes made elsewhere show here. On first
        // start the data is therefore loaded twice, once in onCreate and once here.
        refreshFavourites();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adManager != null) {
            // The banner is released here, after the superclass has run.
            adManager.onDestroyBanner();
        }
    }
}
