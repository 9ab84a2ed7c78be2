/*
 * Builds a menu screen with one entry for the online Quran. onCreate creates the ad manager, the
 * toolbar and a one-column grid holding a HomeAdapter in ONLINE_MENU mode. Almost every step
 * catches and logs its own exceptions under TAG and then carries on, so a missing view or a failed
 * call leaves that part of the screen unset instead of crashing. The options menu adds a share
 * action tinted white. Resume builds banner and native ads; destroy removes the banner.
 */
package com.mivorio.dev540689.app520126.Activities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app520126.AdManager.AdManager;
import com.mivorio.dev540689.app520126.Adapaters.HomeAdapter;
import com.mivorio.dev540689.app520126.Helper.Utils;
import com.mivorio.dev540689.app520126.Models.HomeModel;
import com.mivorio.dev540689.app520126.R;

import java.util.ArrayList;
import java.util.List;

public class MenuHome extends AppCompatActivity {
    
    private static final String TAG = "MenuHome";
    /**
     * A span count of 1 makes the GridLayoutManager lay items out as a single column.
     */
    private static final int GRID_SPAN_COUNT = 1;
    private AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_nit);
        initializeApplication();
    }

    private void initializeApplication() {
        // The ad manager comes first because setupRecyclerView passes it into the adapter. If the
        // constructor threw, adManager stays null and the adapter receives null. If a later call
        // threw, the object remains assigned.
        initializeAdManager();
        setupToolbar();
        setupRecyclerView();
    }

    private void initializeAdManager() {
        try {
            adManager = new AdManager(this);
            adManager.buildInterstitial();
            adManager.isNativeNetworkAvailable();
        } catch (Exception e) {
            Log.e(TAG, "Error initializing AdManager", e);
        }
    }

    private void setupToolbar() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            // Without a toolbar the method returns early: no action bar is set and the title is
            // not changed.
            if (toolbar == null) {
                Log.e(TAG, "Toolbar not found in layout");
                return;
            }
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            TextView toolbarTitle = findViewById(R.id.toolbar_title);
            if (toolbarTitle != null) {
                toolbarTitle.setText(R.string.title_Quran_online);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error setting up toolbar", e);
        }
    }

    private void setupRecyclerView() {
        try {
            RecyclerView recyclerView = findViewById(R.id.ActRecyclerView);
            // A missing RecyclerView skips adapter setup, and the screen shows no menu items.
            if (recyclerView == null) {
                Log.e(TAG, "RecyclerView not found in layout");
                return;
            }

            List<HomeModel> menuItems = createMenuItems();
            configureRecyclerView(recyclerView, new HomeAdapter(this, menuItems, adManager, 
                    HomeAdapter.AdapterType.ONLINE_MENU));
        } catch (Exception e) {
            Log.e(TAG, "Error setting up recyclerView", e);
        }
    }

    private void configureRecyclerView(RecyclerView recyclerView, HomeAdapter adapter) {
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, GRID_SPAN_COUNT));
        recyclerView.setHasFixedSize(true);
    }

    private List<HomeModel> createMenuItems() {
        List<HomeModel> data = new ArrayList<>();
        try {
            // The single menu entry, keyed "start", with its colours, title, description and icon
            // resources.
            data.add(createHomeModel("start", R.color.color_list_online, R.color.color_online,
                    R.string.text_quran_h, R.string.Name_ChyAKH, R.drawable.ic_music));
        } catch (Exception e) {
            Log.e(TAG, "Error creating menu items", e);
        }
        return data;
    }

    private HomeModel createHomeModel(String key, int iconColorRes, int indicatorColorRes,
                                      int titleRes, int descriptionRes, int iconRes) {
        try {
            // If any resource lookup throws, a fallback model with generic text is returned. That
            // fallback is not guarded, so if it throws too, the exception reaches createMenuItems
            // and the list stays empty.
            return new HomeModel(key,
                    getColor(iconColorRes),
                    getColor(indicatorColorRes),
                    getString(titleRes),
                    getString(descriptionRes),
                    iconRes);
        } catch (Exception e) {
            Log.e(TAG, "Error creating HomeModel for: " + key, e);
            return createFallbackHomeModel(key);
        }
    }

    private HomeModel createFallbackHomeModel(String key) {
        return new HomeModel(key,
                getColor(R.color.color_list_online),
                getColor(R.color.color_online),
                "Menu Item",
                "Description",
                R.drawable.ic_music);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.main_palyer, menu);
            customizeShareIcon(menu);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Error creating options menu", e);
            // Returning false tells the framework not to show the options menu.
            return false;
        }
    }

    private void customizeShareIcon(Menu menu) {
        try {
            MenuItem shareItem = menu.findItem(R.id.sher);
            if (shareItem != null) {
                Drawable shareIcon = shareItem.getIcon();
                if (shareIcon != null) {
                    // mutate gives this item its own drawable state, so the white tint does not
                    // spread to other drawables loaded from the same resource.
                    shareIcon.mutate();
                    shareIcon.setColorFilter(getResources().getColor(R.color.white),
                            PorterDuff.Mode.SRC_IN);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error customizing share icon", e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int itemId = item.getItemId();
            if (itemId == android.R.id.home) {
                handleHomeButton();
                return true;
            } else if (itemId == R.id.sher) {
                handleShareButton();
                return true;
            }
            return super.onOptionsItemSelected(item);
        } catch (Exception e) {
            Log.e(TAG, "Error handling options item selection", e);
            // On an exception the event is reported as not handled.
            return false;
        }
    }

    private void handleHomeButton() {
        finish();
    }

    private void handleShareButton() {
        try {
            Utils.shareApplication(this);
        } catch (Exception e) {
            Log.e(TAG, "Error sharing application", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so banner and native ads are rebuilt each time, not
        // only at creation.
        initializeAds();
    }

    private void initializeAds() {
        if (adManager != null) {
            try {
                adManager.buildBanner();
                adManager.buildNative();
            } catch (Exception e) {
                Log.e(TAG, "Error initializing ads on resume", e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cleanupResources();
    }

    private void cleanupResources() {
        if (adManager != null) {
            try {
                // Exceptions from removing the banner are logged so destroy can finish.
                adManager.onDestroyBanner();
            } catch (Exception e) {
                Log.e(TAG, "Error destroying banner ad", e);
            }
        }
    }
}
