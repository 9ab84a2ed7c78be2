/*
 * Lists other apps from the static list held by ActivitySplash, or shows an empty-state view
 * instead when that list is empty. onCreate inflates the layout, looks up the views, configures
 * the toolbar and then fills the list. The list is read once at creation, so later changes to it
 * appear only after the activity is recreated. The toolbar's menu adds a white-tinted share
 * action, and its up arrow closes the screen.
 */
package com.mivorio.dev540689.app520126.Activities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app520126.Adapaters.AdapterAd;
import com.mivorio.dev540689.app520126.Helper.Utils;
import com.mivorio.dev540689.app520126.R;

import java.util.Objects;

public class ActivityApps extends AppCompatActivity {

    private RecyclerView appsRecyclerView;

    private View emptyStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps);

        // Must run before setupRecyclerView, which uses both fields; otherwise they would still be
        // null there.
        initializeViews();
        setupToolbar();
        setupRecyclerView();
    }

    private void initializeViews() {
        appsRecyclerView = findViewById(R.id.recyclerView);
        emptyStateView = findViewById(R.id.empty);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // requireNonNull throws if the theme supplied no action bar; the built-in title is hidden
        // so the custom toolbar_title TextView carries the text.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.more_list);
    }

    private void setupRecyclerView() {
        appsRecyclerView.setHasFixedSize(true);
        appsRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // An empty list shows the placeholder view and hides the RecyclerView; the adapter is
        // created only when there are items.
        if (ActivitySplash.moreAppsList.isEmpty()) {
            showEmptyState();
        } else {
            showAppsList();
        }
    }

    private void showEmptyState() {
        appsRecyclerView.setVisibility(View.GONE);
        emptyStateView.setVisibility(View.VISIBLE);
    }

    private void showAppsList() {
        appsRecyclerView.setVisibility(View.VISIBLE);
        emptyStateView.setVisibility(View.GONE);

        // The adapter receives the application context, not the activity.
        AdapterAd adapterAd = new AdapterAd(getApplicationContext(), ActivitySplash.moreAppsList);
        appsRecyclerView.setAdapter(adapterAd);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_palyer, menu);
        styleShareIcon(menu);
        return true;
    }

    private void styleShareIcon(Menu menu) {
        // Assumes the share item is the first entry of the inflated menu; an empty menu would
        // throw here.
        MenuItem shareItem = menu.getItem(0);
        Drawable icon = shareItem.getIcon();
        if (icon != null) {
            // mutate gives this icon its own drawable state, so the white filter does not tint
            // other uses of the same resource.
            icon.mutate();
            icon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id comes from the up arrow enabled in setupToolbar; it simply finishes this
        // activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.sher) {
            Utils.shareApplication(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
