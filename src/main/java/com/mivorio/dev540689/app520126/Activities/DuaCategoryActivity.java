/*
 * Shows the dua category list. onCreate builds the ad manager and views, sets up the toolbar, then
 * reads categories from the database on a worker thread while a shimmer placeholder is visible.
 * Back on the UI thread the shimmer is hidden and ad placeholder rows are woven into the list.
 * That list goes to the adapter and also backs click lookups. Tapping a category opens the topic
 * screen with its id, name and image. Resume refreshes the adapter and rebuilds the banner;
 * destroy clears pending handler callbacks and the banner.
 */
package com.mivorio.dev540689.app520126.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app520126.AdManager.AdManager;
import com.mivorio.dev540689.app520126.Adapaters.DuaCategoryAdapter;
import com.mivorio.dev540689.app520126.Helper.ApplicationPrefs;
import com.mivorio.dev540689.app520126.Helper.DatabaseAccess;
import com.mivorio.dev540689.app520126.Helper.Utils;
import com.mivorio.dev540689.app520126.Interfaces.OnItemClickListener;
import com.mivorio.dev540689.app520126.Models.DuaCategoryModel;
import com.mivorio.dev540689.app520126.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DuaCategoryActivity extends AppCompatActivity implements OnItemClickListener {
    private DuaCategoryAdapter adapterList;
    /**
     * Replaced twice per load: first by the database result on the worker thread, then by the
     * ad-interleaved copy on the UI thread.
     */
    private List<DuaCategoryModel> duaCategoryList = new ArrayList<>();
    private ApplicationPrefs applicationPrefs;
    private DatabaseAccess databaseAccess;
    private RecyclerView rvDuaCategory;
    private RelativeLayout btnFavorite;
    private RelativeLayout recyclerShimmer;
    private LinearLayout progressBar;
    private ConstraintLayout lytDialogWifi;
    private Handler connectionHandler;
    private boolean isDialogShowing = false;
    private AdManager adManager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dua);
        
        // Must run before loadDuaCategories, because the load uses recyclerShimmer, adManager and
        // applicationPrefs.
        initializeComponents();
        setupToolbar();
        loadDuaCategories();
    }
    
    private void initializeComponents() {
        applicationPrefs = new ApplicationPrefs(getApplicationContext());
        adManager = new AdManager(this);
        adManager.buildInterstitial();
        
        recyclerShimmer = findViewById(R.id.item_list_shimmer);
        btnFavorite = findViewById(R.id.btnFavorite);
        rvDuaCategory = findViewById(R.id.rvDuaCategory);
    }
    
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_Dua);
    }
    
    private void loadDuaCategories() {
        recyclerShimmer.setVisibility(View.VISIBLE);
        // Database access stays off the main thread; every view change is posted back through
        // runOnUiThread, since views may only be touched on the UI thread.
        new Thread(() -> {
            databaseAccess = DatabaseAccess.getInstance(this);
            databaseAccess.open();
            duaCategoryList = databaseAccess.getDuaCategory();
            databaseAccess.close();
            
            runOnUiThread(() -> {
                recyclerShimmer.setVisibility(View.GONE);
                // OnClick looks positions up in this list, the one the adapter shows with its ad
                // rows.
                duaCategoryList = includeNativeAds(duaCategoryList);
                setupRecyclerView(duaCategoryList);
            });
        }).start();
    }
    
    private void setupRecyclerView(List<DuaCategoryModel> adDuaList) {
        rvDuaCategory.setLayoutManager(new LinearLayoutManager(this));
        rvDuaCategory.setItemAnimator(new DefaultItemAnimator());
        adapterList = new DuaCategoryAdapter(this, adDuaList, this, adManager);
        rvDuaCategory.setAdapter(adapterList);
        
        // The favourite button gets its listener only once the categories have loaded, so taps
        // before then do nothing.
        btnFavorite.setOnClickListener(view -> 
            startActivity(new Intent(this, DuaFavoriteActivity.class)));
    }
    
    /**
     * Adds an ad row before every nativeTimer-th category after the first group. Example with
     * nativeTimer 3 and categories A to E: counter reaches 3 after C, so an ad goes in before D
     * and counter resets, giving A B C ad D E. No ad follows the last category. With nativeTimer 0
     * only one ad is placed, at the front, because counter never returns to 0.
     */
    private List<DuaCategoryModel> includeNativeAds(List<DuaCategoryModel> categoryList) {
        List<DuaCategoryModel> modelWithAdList = new ArrayList<>();
        try {
            // With no native network or an empty list, the categories are copied over with no ad
            // rows.
            if (adManager.isNativeNetworkAvailable() && !categoryList.isEmpty()) {
                int nativeTimer = applicationPrefs.getNativeTimer();
                int counter = 0;
                
                // Insert an ad placeholder after every nativeTimer items
                for (DuaCategoryModel category : categoryList) {
                    if (counter == nativeTimer) {
                        modelWithAdList.add(new DuaCategoryModel(true));
                        counter = 0;
                    }
                    modelWithAdList.add(category);
                    counter++;
                }
            } else {
                modelWithAdList.addAll(categoryList);
            }
        } catch (Exception e) {
            modelWithAdList.addAll(categoryList);
        }
        return modelWithAdList;
    }
    
    @Override
    public void OnClick(View view, int position) {
        // The position comes from the adapter, which shows this same interleaved list, so indexes
        // line up even when ad rows sit before the tapped row.
        DuaCategoryModel duaCategoryModel = duaCategoryList.get(position);
        Intent intent = new Intent(this, DuaTopicActivity.class);
        intent.putExtra("categoryId", duaCategoryModel.getId());
        intent.putExtra("categoryName", duaCategoryModel.getCategoryName());
        intent.putExtra("categoryImage", duaCategoryModel.getImageName());
        startActivity(intent);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        
        if (item.getItemId() == R.id.sher) {
            Utils.shareApplication(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null unless a handler was created, so the guard avoids a crash on destroy.
        if (connectionHandler != null) {
            connectionHandler.removeCallbacksAndMessages(null);
        }
        if (adManager != null) {
            adManager.onDestroyBanner();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (adapterList != null) {
            // On the first resume the load is still running, so adapterList is null and only the
            // banner is built. On later resumes the rows are redrawn, for example after returning
            // from the favourites screen.
            adapterList.notifyDataSetChanged();
        }
        if (adManager != null) {
            adManager.buildBanner();
        }
    }
}
