/*
 * Lists the topics of one dua category named by intent extras. It reuses the category layout with
 * its favourite button hidden and titles the toolbar with the category name. After a 1500 ms delay
 * it hides the shimmer, looks up the category's topic ids and fetches each topic. Each row is
 * given the category image, then the adapter is bound. Tapping a row opens DuaActivity with the
 * topic id and name, going through the interstitial when an ad manager exists.
 */
package com.mivorio.dev540689.app520126.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app520126.AdManager.AdManager;
import com.mivorio.dev540689.app520126.Adapaters.DuaTopicAdapter;
import com.mivorio.dev540689.app520126.Helper.DatabaseAccess;
import com.mivorio.dev540689.app520126.Helper.Utils;
import com.mivorio.dev540689.app520126.Interfaces.OnItemClickListener;
import com.mivorio.dev540689.app520126.Models.DuaTopicModel;
import com.mivorio.dev540689.app520126.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DuaTopicActivity extends AppCompatActivity implements OnItemClickListener {
    private DuaTopicAdapter duaTopicAdapter;
    private List<DuaTopicModel> duaTopicModelList = new ArrayList<>();
    private DatabaseAccess databaseAccess;
    private RecyclerView rvDuaTopic;
    private List<Integer> categoryTopicIds = new ArrayList<>();
    private RelativeLayout recyclerShimmer;
    private AdManager adManager;
    private TextView toolbarTitle;
    private int categoryId;
    private String categoryName;
    private String categoryImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dua);

        // Views are found before extractIntentData, because it writes the category name into
        // toolbarTitle.
        initializeViews();
        setupToolbar();
        extractIntentData();
        setupAdManager();
        loadDataWithDelay();
    }

    private void initializeViews() {
        recyclerShimmer = findViewById(R.id.item_list_shimmer);
        rvDuaTopic = findViewById(R.id.rvDuaCategory);
        toolbarTitle = findViewById(R.id.toolbar_title);

        RelativeLayout btnFavorite = findViewById(R.id.btnFavorite);
        btnFavorite.setVisibility(View.GONE);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void extractIntentData() {
        Intent intent = getIntent();
        // A missing categoryId extra falls back to 0.
        categoryId = intent.getIntExtra("categoryId", 0);
        categoryName = intent.getStringExtra("categoryName");
        categoryImage = intent.getStringExtra("categoryImage");

        // With no name extra, the layout's own title text stays.
        if (toolbarTitle != null && categoryName != null) {
            toolbarTitle.setText(categoryName);
        }
    }

    private void setupAdManager() {
        adManager = new AdManager(this);
        adManager.buildInterstitial();
    }

    private void loadDataWithDelay() {
        // The no-argument Handler binds to the calling thread's looper, here the main thread, so
        // loadTopicData, including its database reads, runs on the UI thread about 1.5 s later.
        new Handler().postDelayed(this::loadTopicData, 1500);
    }

    private void loadTopicData() {
        recyclerShimmer.setVisibility(View.GONE);
        databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();
        try {
            // Topic ids are read first, then each topic is fetched one by one. Example: ids [4, 9,
            // 12] where 9 returns null yields two rows, topics 4 and 12, at positions 0 and 1.
            categoryTopicIds = databaseAccess.getDuaCategoryTopic(categoryId);
            for (int value : categoryTopicIds) {
                DuaTopicModel topic = databaseAccess.getDuaTopic(value);
                if (topic != null) {
                    // Only id and name are copied from the fetched topic; the image path is the
                    // category image from the intent, so every row shows the same picture.
                    DuaTopicModel forTopic = new DuaTopicModel();
                    forTopic.setId(topic.getId());
                    forTopic.setTopicName(topic.getTopicName());
                    forTopic.setImageFilePath(categoryImage);
                    duaTopicModelList.add(forTopic);
                }
            }
            // The adapter is set inside the try, so the finally block closes the database both
            // after binding and when a lookup throws.
            setupRecyclerView();
        } finally {
            databaseAccess.close();
        }
    }

    private void setupRecyclerView() {
        rvDuaTopic.setLayoutManager(new LinearLayoutManager(this));
        rvDuaTopic.setItemAnimator(new DefaultItemAnimator());
        duaTopicAdapter = new DuaTopicAdapter(this, duaTopicModelList, this,adManager);
        rvDuaTopic.setAdapter(duaTopicAdapter);
    }

    @Override
    public void OnClick(View view, int position) {
        // Positions outside the list are ignored, so a stale or negative adapter position starts
        // nothing.
        if (position >= 0 && position < duaTopicModelList.size()) {
            DuaTopicModel topicModel = duaTopicModelList.get(position);
            Intent intent = new Intent(this, DuaActivity.class);
            intent.putExtra("topicId", topicModel.getId());
            intent.putExtra("topicName", topicModel.getTopicName());

            if (adManager != null) {
                // The intent is started from the callback given to showInterstitial, not directly.
                adManager.showInterstitial(view, () -> startActivity(intent));
            } else {
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adManager != null) {
            adManager.onDestroyBanner();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adManager != null) {
            adManager.buildBanner();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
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
}
