/*
 * Shows the duas of one topic in a list, with a banner ad. onCreate reads the topic id and name
 * from the launching intent and loads that topic's duas inside one open/close pair on the
 * database. It then hands the duas to a DuaAdapter, which writes favourite toggles to the database
 * itself. The banner is rebuilt on every resume and released when the activity is destroyed.
 */
package com.mivorio.dev540689.app520126.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app520126.AdManager.AdManager;
import com.mivorio.dev540689.app520126.Adapaters.DuaAdapter;
import com.mivorio.dev540689.app520126.Helper.DatabaseAccess;
import com.mivorio.dev540689.app520126.Interfaces.OnItemClickListener;
import com.mivorio.dev540689.app520126.Models.DuaModel;
import com.mivorio.dev540689.app520126.R;

import java.util.List;
import java.util.Objects;

/**
 * Lists the duas of one topic, as passed in by DuaTopicActivity (extras topicId and topicName).
 * Each dua can be marked or unmarked as favourite. Reuses the favourite screen's layout.
 */
public class DuaActivity extends AppCompatActivity implements OnItemClickListener {
    AdManager adsManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dua_favorite);
        adsManager = new AdManager(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar's own title is hidden so that the toolbar_title text view alone shows the
        // topic name.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getIntent().getStringExtra("topicName"));

        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();
        // A missing topicId extra reads as 0. The list is fetched before close(), so the rows are
        // bound from the returned models and not from an open query.
        List<DuaModel> duaModelList = databaseAccess.getDuas(getIntent().getIntExtra("topicId", 0));
        databaseAccess.close();

        LinearLayout dataEmpty = findViewById(R.id.empty);
        RecyclerView rvDua = findViewById(R.id.rvFavoriteDua);
        // An empty list shows the empty placeholder. The recycler is still set up, so it simply
        // has no rows.
        dataEmpty.setVisibility(duaModelList.isEmpty() ? View.VISIBLE : View.GONE);
        rvDua.setLayoutManager(new LinearLayoutManager(this));
        // Nothing here reloads the list after a favourite change, because the adapter updates both
        // the database and the model in place.
        rvDua.setAdapter(new DuaAdapter(this, duaModelList, this));
    }

    @Override
    public void OnClick(View view, int position) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adsManager.onDestroyBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Built on every resume, so returning to the screen replaces the banner; buildBanner
        // destroys the previous one before loading a new one.
        adsManager.buildBanner();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to the one below it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
