/*
 * Shows one of several audio lists in a RecyclerView, picked by the integer LIST_TYPE intent
 * extra, and opens ActivityPlayer when a row is tapped. onCreate reads the type, sets up views,
 * toolbar, ads and preferences, shows the shimmer, then after LOADING_DELAY copies the matching
 * static list from ActivitySplash, may interleave ad rows, and builds an AdapterUnified. An empty
 * or failed load shows a toast and finishes after one second. A tap goes through the listener,
 * validation, intent building and an interstitial before the player starts. onResume rebuilds the
 * rows once an adapter exists, and onDestroy drops every pending handler callback.
 */
package com.mivorio.dev540689.app520126.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app520126.AdManager.AdManager;
import com.mivorio.dev540689.app520126.Adapaters.AdapterUnified;
import com.mivorio.dev540689.app520126.Helper.ApplicationPrefs;
import com.mivorio.dev540689.app520126.Helper.Utils;
import com.mivorio.dev540689.app520126.Interfaces.OnPlayListListener;
import com.mivorio.dev540689.app520126.Models.AudioModel;
import com.mivorio.dev540689.app520126.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityList extends AppCompatActivity {

    private static final String TAG = "ActivityList";
    /**
     * Milliseconds the shimmer stays up before the list is read, posted through the main-thread
     * handler.
     */
    private static final int LOADING_DELAY = 1500;

    // أنواع القوائم
    public static final int TYPE_ONLINE = 0;
    /**
     * Values 2 and 3 are the favorites types; 0, 1 and 4 to 7 each map to one ActivitySplash list
     * in getBaseListForType.
     */
    public static final int TYPE_OFFLINE = 1;
    public static final int TYPE_ONLINE2 = 4;
    public static final int TYPE_ONLINE3 = 5;
    public static final int TYPE_ONLINE4 = 6;
    public static final int TYPE_ONLINE5 = 7;
    public static final int OFFLINE_FAVORITES = 2;
    public static final int ONLINE_FAVORITES = 3;

    private RecyclerView recyclerView;
    private AdapterUnified adapter;
    private AdManager adManager;
    private int currentListType;
    private View loadingShimmer;
    private TextView toolbarTitle;
    /**
     * Bound to the main looper, so the delayed load and the delayed finish run on the UI thread
     * and may touch views; cleanupResources cancels them all.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ApplicationPrefs appPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_list);

        // Must run before initializeApplication, because setupToolbar picks its title from
        // currentListType.
        initializeIntentData();
        initializeApplication();
    }

    private void initializeIntentData() {
        // A missing extra falls back to TYPE_ONLINE (0), so a bare intent shows the first online
        // list.
        currentListType = getIntent().getIntExtra("LIST_TYPE", TYPE_ONLINE);
        Log.d(TAG, "=== بدء ActivityList ===");
        Log.d(TAG, "currentListType: " + currentListType);
    }

    private void initializeApplication() {
        // Views come first so updateToolbarTitle finds toolbarTitle. adManager and appPreferences
        // are set before the load is posted, because the delayed load reads both.
        initializeViews();
        setupToolbar();
        setupAdManager();
        setupPreferences();
        loadDataWithDelay();
    }

    private void initializeViews() {
        recyclerView = findViewById(R.id.recyclerView);
        loadingShimmer = findViewById(R.id.item_list_shimmer);
        toolbarTitle = findViewById(R.id.toolbar_title);

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tells RecyclerView that item changes never resize the view itself, so it can skip a
        // relayout of the list container.
        recyclerView.setHasFixedSize(true);
    }

    private void setupToolbar() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                // The built-in title is hidden so that only the custom toolbar_title TextView
                // shows the list name; the up arrow is handled in onOptionsItemSelected.
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            updateToolbarTitle();

        } catch (Exception e) {
            Log.e(TAG, "Error setting up toolbar", e);
        }
    }

    private void updateToolbarTitle() {
        if (toolbarTitle == null) return;

        try {
            int titleRes = getTitleResourceForListType();
            // setText with an id that has no string resource throws, and the catch then shows
            // app_name instead.
            toolbarTitle.setText(titleRes);

        } catch (Exception e) {
            Log.e(TAG, "Error updating toolbar title", e);
            toolbarTitle.setText(R.string.app_name);
        }
    }

    private int getTitleResourceForListType() {
        // The two favorites types share the title of their base list: ONLINE_FAVORITES (3) shows
        // the same title as TYPE_ONLINE (0), and OFFLINE_FAVORITES (2) the same as TYPE_OFFLINE
        // (1).
        switch (currentListType) {
            case TYPE_ONLINE:
            case ONLINE_FAVORITES:
                return R.string.text_quran_h;
            case TYPE_OFFLINE:
            case OFFLINE_FAVORITES:
                return R.string.title_Quran_offline;
            case TYPE_ONLINE2:
                return R.string.text_quran_m;
            case TYPE_ONLINE3:
                return R.string.text_quran_m3;
            case TYPE_ONLINE4:
                return R.string.text_quran_d;
            case TYPE_ONLINE5:
                return R.string.text_quran_9;
            default:
                return R.string.app_name;
        }
    }

    private void setupAdManager() {
        try {
            adManager = new AdManager(this);
            adManager.buildInterstitial();
        } catch (Exception e) {
            Log.e(TAG, "Error initializing AdManager", e);
        }
    }

    private void setupPreferences() {
        appPreferences = new ApplicationPrefs(this);
    }

    private void loadDataWithDelay() {
        // The shimmer is visible and the list hidden until loadAndDisplayData swaps them after the
        // delay.
        showLoadingState();

        handler.postDelayed(this::loadAndDisplayData, LOADING_DELAY);
    }

    private void loadAndDisplayData() {
        try {
            List<AudioModel> audioList = getAudioModelsForCurrentType();

            // getAudioModelsForCurrentType returns an empty list on its own failures, so those
            // reach the empty state, not the error state.
            if (audioList.isEmpty()) {
                showEmptyState();
                return;
            }

            // setupAdapter catches its own exceptions, so showContentState still runs and reveals
            // the list even if the adapter could not be attached.
            setupAdapter(audioList);
            showContentState();

            Log.d(TAG, "✅ تم تحميل البيانات - العدد: " + audioList.size());

        } catch (Exception e) {
            Log.e(TAG, "❌ Error loading and displaying data", e);
            showErrorState();
        }
    }

    private List<AudioModel> getAudioModelsForCurrentType() {
        try {
            List<AudioModel> baseList = getBaseListForType();

            // Ads are inserted only when the manager exists and reports a native network;
            // otherwise the copied base list is returned unchanged.
            return shouldShowNativeAds() ? insertNativeAds(baseList) : baseList;

        } catch (Exception e) {
            Log.e(TAG, "Error getting audio models", e);
            return new ArrayList<>();
        }
    }

    private boolean shouldShowNativeAds() {
        return adManager != null && adManager.isNativeNetworkAvailable();
    }

    // إرجاع القوائم من ActivitySplash حسب currentListType
    private List<AudioModel> getBaseListForType() {
        List<AudioModel> list = new ArrayList<>();

        try {
            // OFFLINE_FAVORITES and ONLINE_FAVORITES have no case here, so they reach default and
            // the method returns the empty list created above.
            switch (currentListType) {
                case TYPE_ONLINE:
                    list = getSafeList(ActivitySplash.onlineAudioList);
                    Log.d(TAG, "📥 تحميل قائمة ONLINE - العدد: " + list.size());
                    break;

                case TYPE_OFFLINE:
                    list = getSafeList(ActivitySplash.offlineAudioList);
                    Log.d(TAG, "📥 تحميل قائمة OFFLINE - العدد: " + list.size());
                    break;

                case TYPE_ONLINE2:
                    list = getSafeList(ActivitySplash.onlineJAudioList);
                    Log.d(TAG, "📥 تحميل قائمة ONLINE2 - العدد: " + list.size());
                    break;

                case TYPE_ONLINE3:
                    list = getSafeList(ActivitySplash.onlineMAudioList);
                    Log.d(TAG, "📥 تحميل قائمة ONLINE3 - العدد: " + list.size());
                    break;

                case TYPE_ONLINE4:
                    list = getSafeList(ActivitySplash.onlineDAudioList);
                    Log.d(TAG, "📥 تحميل قائمة ONLINE4 - العدد: " + list.size());
                    break;

                case TYPE_ONLINE5:
                    list = getSafeList(ActivitySplash.online9AudioList);
                    Log.d(TAG, "📥 تحميل قائمة ONLINE5 - العدد: " + list.size());
                    break;

                default:
                    Log.e(TAG, "❌ نوع قائمة غير معروف: " + currentListType);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "❌ خطأ في تحميل القائمة الأساسية", e);
        }

        return list;
    }

    /**
     * A non-null list is copied, so the adapter never holds the shared ActivitySplash list itself
     * and updateData can clear its own rows without emptying the source.
     */
    private List<AudioModel> getSafeList(List<AudioModel> list) {
        return list != null ? new ArrayList<>(list) : new ArrayList<>();
    }

    private List<AudioModel> insertNativeAds(List<AudioModel> baseList) {
        // An empty list is returned as is, so no list ever holds only an ad row.
        if (baseList.isEmpty()) return baseList;

        List<AudioModel> result = new ArrayList<>();
        int interval = appPreferences.getNativeTimer();
        int count = 0;

        for (AudioModel model : baseList) {
            // An ad row goes in before an item, never after the last one. With interval 3 and
            // items a to g: count reaches 3 before d and again before g, giving a b c AD d e f AD
            // g, so 9 rows. With interval 0, one ad leads the list and no other follows, because
            // count never returns to 0. A negative interval adds no ads.
            if (count == interval) {
                result.add(createAdModel());
                count = 0;
            }
            result.add(model);
            count++;
        }

        Log.d(TAG, "📊 تم إدراج الإعلانات - الفاصل: " + interval + ", الحجم النهائي: " + result.size());
        return result;
    }

    private AudioModel createAdModel() {
        // The row built with the true flag is the one insertNativeAds places between audio items.
        return new AudioModel(true);
    }

    private void setupAdapter(List<AudioModel> audioList) {
        try {
            OnPlayListListener listener = createPlaylistListener();
            AdapterUnified.DataSource dataSource = getDataSourceForCurrentType();

            // The adapter gets the same adManager, the listener is attached right after, and the
            // adapter is set on the view last.
            adapter = new AdapterUnified(this, audioList, adManager, dataSource);
            adapter.setOnPlayListListener(listener);

            recyclerView.setAdapter(adapter);

            Log.d(TAG, "✅ تم تهيئة المحول - نوع البيانات: " + dataSource);

        } catch (Exception e) {
            Log.e(TAG, "❌ Error setting up adapter", e);
        }
    }

    private AdapterUnified.DataSource getDataSourceForCurrentType() {
        // Only types 1 and 2 read as OFFLINE; every other value, unknown ones included, reads as
        // ONLINE. isOfflineList uses the same test.
        return (currentListType == TYPE_OFFLINE || currentListType == OFFLINE_FAVORITES) ?
                AdapterUnified.DataSource.OFFLINE :
                AdapterUnified.DataSource.ONLINE;
    }

    private OnPlayListListener createPlaylistListener() {
        return new OnPlayListListener() {
            @Override
            public void onPlayListClick(View view, String title, String num, String eng,
                                        String aya, String imgMacMadina, String imgName, String audio, int position) {
                // The overload without a list type passes currentListType, so both overloads end
                // in the same launch path.
                Log.w(TAG, "⚠️ استخدام الطريقة القديمة - currentListType: " + currentListType);
                openPlayerActivityWithListType(view, title, num, eng, aya, imgMacMadina, imgName, audio,
                        position, currentListType);
            }

            @Override
            public void onPlayListClick(View view, String title, String num, String eng,
                                        String aya, String imgMacMadina, String imgName, String audio, int position, int listType) {
                openPlayerActivityWithListType(view, title, num, eng, aya, imgMacMadina, imgName, audio,
                        position, listType);
            }
        };
    }

    private void openPlayerActivityWithListType(View view, String title, String num,
                                                String eng, String aya, String imgMacMadina, String imgName, String audio,
                                                int position, int listType) {
        // A row with an empty title or audio path shows the error toast and opens nothing.
        if (!validateAudioData(title, audio)) {
            showToast(R.string.error_unknown);
            return;
        }

        logPlayerLaunchDetails(title, audio, listType, position);

        Intent intent = createPlayerIntent(title, num, eng, aya, imgMacMadina, imgName, audio, position, listType);
        startActivityWithAd(view, intent);
    }

    private boolean validateAudioData(String title, String audio) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(audio)) {
            Log.e(TAG, "❌ بيانات الصوت غير صالحة - الاسم: " + title + ", المسار: " + audio);
            return false;
        }
        return true;
    }

    private void logPlayerLaunchDetails(String title, String audio, int listType, int position) {
        Log.d(TAG, "🚀 فتح ActivityPlayer:");
        Log.d(TAG, "   - الاسم: " + title);
        Log.d(TAG, "   - المسار: " + audio);
        Log.d(TAG, "   - listType: " + listType);
        Log.d(TAG, "   - الموضع: " + position);
    }

    private Intent createPlayerIntent(String title, String num, String eng, String aya,
                                      String imgMacMadina, String imgName, String audio, int position, int listType) {
        // The list type the player receives comes from ensureCorrectListType, not straight from
        // the row.
        int finalListType = ensureCorrectListType(listType);
        Log.d(TAG, "📦 إنشاء Intent:");
        Log.d(TAG, "   - LIST_TYPE النهائي: " + finalListType);

        return new Intent(ActivityList.this, ActivityPlayer.class)
                .putExtra("LIST_TYPE", finalListType)
                .putExtra("EXTRA_AUDIO_TITLE", title)
                .putExtra("EXTRA_AUDIO_NUM", num)
                .putExtra("EXTRA_AUDIO_ENG", eng)
                .putExtra("EXTRA_AUDIO_AYA", aya)
                .putExtra("EXTRA_IMG_MAC_MADINA", imgMacMadina)
                .putExtra("EXTRA_IMG_NAME", imgName)
                .putExtra("EXTRA_AUDIO", audio)
                .putExtra("EXTRA_POSITION", position)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    private int ensureCorrectListType(int listType) {
        Log.d(TAG, "🔧 تأكد من listType:");
        Log.d(TAG, "   - listType الأصلي: " + listType);

        // The favorites types pass through unchanged. Any other value is replaced by this screen's
        // type. Example: a row reporting 4 while currentListType is 0 gives 0.
        if (listType == OFFLINE_FAVORITES || listType == ONLINE_FAVORITES) {
            Log.d(TAG, "   ✅ listType صحيح للمفضلة");
            return listType;
        } else {
            Log.d(TAG, "   🔄 استخدام currentListType: " + currentListType);
            Log.d(TAG, "   📋 listType النهائي: " + currentListType);
            return currentListType;
        }
    }

    private void startActivityWithAd(View view, Intent intent) {
        try {
            if (adManager != null) {
                // The intent starts only from the callback, so the player opens once the AdManager
                // runs it.
                adManager.showInterstitial(view, () -> {
                    Log.d(TAG, "🎬 بدء ActivityPlayer بعد الإعلان");
                    startActivity(intent);
                });
            } else {
                Log.d(TAG, "🎬 بدء ActivityPlayer مباشرة");
                startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(TAG, "❌ Error starting activity with ad", e);
            // If showInterstitial throws, the player is started directly. The toast appears only
            // when that second start fails too.
            try {
                startActivity(intent);
            } catch (Exception ex) {
                Log.e(TAG, "❌ Error starting activity without ad", ex);
                showToast(R.string.error_unknown);
            }
        }
    }

    private void showLoadingState() {
        if (recyclerView != null) recyclerView.setVisibility(View.GONE);
        if (loadingShimmer != null) loadingShimmer.setVisibility(View.VISIBLE);
    }

    private void showContentState() {
        if (loadingShimmer != null) loadingShimmer.setVisibility(View.GONE);
        if (recyclerView != null) recyclerView.setVisibility(View.VISIBLE);
    }

    private void showEmptyState() {
        showToast(R.string.error_no_data);
        // The one-second delay lets the toast show before the screen closes. Because it is posted
        // on handler, onDestroy cancels it if the activity is already gone.
        handler.postDelayed(this::finish, 1000);
    }

    private void showErrorState() {
        showToast(R.string.error_loading_data);
        handler.postDelayed(this::finish, 1000);
    }

    private void showToast(int messageResId) {
        try {
            Toast.makeText(this, messageResId, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(TAG, "Error showing toast", e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Both the share item and the menu come from main_palyer. Returning false after an
            // inflate failure means no menu is shown.
            getMenuInflater().inflate(R.menu.main_palyer, menu);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Error creating options menu", e);
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            Log.d(TAG, "النقر على زر الرجوع");
            // The home id is the up arrow enabled in setupToolbar, and it closes the screen.
            finish();
            return true;
        } else if (itemId == R.id.sher) {
            Utils.shareApplication(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume - تحديث البيانات");
        // On the first resume the adapter is still null, because the load waits LOADING_DELAY.
        // Later resumes copy the static list again and insert the ads again, so changes made in
        // ActivitySplash lists while away are shown.
        refreshAdapter();
        initializeBannerAd();
    }

    private void refreshAdapter() {
        if (adapter != null) {
            List<AudioModel> updatedList = getAudioModelsForCurrentType();
            adapter.updateData(updatedList);
            Log.d(TAG, "✅ تم تحديث المحول - العدد الجديد: " + updatedList.size());
        }
    }

    private void initializeBannerAd() {
        if (adManager != null) {
            try {
                adManager.buildBanner();
            } catch (Exception e) {
                Log.e(TAG, "Error building banner ad", e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cleanupResources();
        Log.d(TAG, "onDestroy - تنظيف الموارد");
    }

    private void cleanupResources() {
        // A null token removes every callback and message on this handler: a load not yet run and
        // any pending finish.
        handler.removeCallbacksAndMessages(null);

        if (adManager != null) {
            try {
                adManager.onDestroyBanner();
            } catch (Exception e) {
                Log.e(TAG, "Error destroying banner ad", e);
            }
        }
    }

    // Methods for external communication
    public int getCurrentListType() {
        return currentListType;
    }

    /**
     * True only for types 1 and 2, the same split that picks DataSource.OFFLINE.
     */
    public boolean isOfflineList() {
        return currentListType == TYPE_OFFLINE || currentListType == OFFLINE_FAVORITES;
    }

    public void updateListData(List<AudioModel> newData) {
        if (adapter != null) {
            // Ads are inserted into newData with the same interval rule as the initial load;
            // without ads, newData goes to the adapter directly, unlike the base lists, which pass
            // through getSafeList.
            List<AudioModel> adjustedData = shouldShowNativeAds() ?
                    insertNativeAds(newData) : newData;
            adapter.updateData(adjustedData);
        }
    }
}
