/*
 * Shows the saved favourite duas. onCreate builds the ad manager and toolbar, then reads the
 * favourites from the database synchronously on the main thread. It switches between an
 * empty-state layout and the list, and binds the adapter either way. Row clicks have no action
 * here. Resume builds a banner and destroy removes it.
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
import com.mivorio.dev540689.app520126.Helper.Utils;
import com.mivorio.dev540689.app520126.Interfaces.OnItemClickListener;
import com.mivorio.dev540689.app520126.Models.DuaModel;
import com.mivorio.dev540689.app520126.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DuaFavoriteActivity extends AppCompatActivity implements OnItemClickListener {
    DatabaseAccess databaseAccess;
    AdManager adsManager;
    List<DuaModel> duaModelList = new ArrayList<>();
    RecyclerView rvFavoriteDua;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dua_favorite);
        adsManager = new AdManager(this);
        adsManager.buildInterstitial();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_favourite_Dua);

        LinearLayout dataEmpty = findViewById(R.id.empty);
        rvFavoriteDua = findViewById(R.id.rvFavoriteDua);
            // The database is opened, read and closed before the adapter exists, so the adapter
            // gets a complete list.
            databaseAccess = DatabaseAccess.getInstance(this);
            databaseAccess.open();
            duaModelList = databaseAccess.getFavoriteDua();
            databaseAccess.close();

        // An empty result shows the empty layout and hides the list. The adapter is still attached
        // below with the empty list.
        if (duaModelList.isEmpty()) {
            dataEmpty.setVisibility(View.VISIBLE);
            rvFavoriteDua.setVisibility(View.GONE);

        }else {
            dataEmpty.setVisibility(View.GONE);
            rvFavoriteDua.setVisibility(View.VISIBLE);
        }
        rvFavoriteDua.setLayoutManager(new LinearLayoutManager(this));
        DuaAdapter duaAdapter = new DuaAdapter(this, duaModelList,this);
        rvFavoriteDua.setAdapter(duaAdapter);
    }

    @Override
    public void OnClick(View view, int position) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Errors while removing the banner are swallowed so that destroy always finishes.
        try {
            adsManager.onDestroyBanner();
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        adsManager.buildBanner();
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        // Neither branch returns early, so both actions fall through to the superclass handler,
        // whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        if (item.getItemId() == R.id.sher) {
            Utils.shareApplication(getApplicationContext());
        }
        return super.onOptionsItemSelected(item);
    }
}
