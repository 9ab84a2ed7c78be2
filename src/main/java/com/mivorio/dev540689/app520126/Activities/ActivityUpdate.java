/*
 * Shows an update screen. Tapping the update area opens the deep link stored in ApplicationPrefs
 * in any app that can view it, and the close area finishes the activity. Before launching, the
 * view intent is checked against the package manager, so a link with no handler shows a toast
 * instead of starting an activity.
 */
package com.mivorio.dev540689.app520126.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.mivorio.dev540689.app520126.Helper.ApplicationPrefs;
import com.mivorio.dev540689.app520126.R;

import java.util.List;
import java.util.Objects;

public class ActivityUpdate extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        setSupportActionBar(findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.update_version_text);

        final ApplicationPrefs prefs = new ApplicationPrefs(getApplicationContext());
        LinearLayout update = findViewById(R.id.update);
        RelativeLayout close = findViewById(R.id.close);

        update.setOnClickListener(view -> {
            // When the deep link is empty the tap does nothing; getDeepLink must not return null
            // here, because isEmpty is called on its result.
            if (!prefs.getDeepLink().isEmpty()) {
                openLink(prefs.getDeepLink());
            }
        });
        close.setOnClickListener(view -> finish());
    }
    private void openLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // NEW_TASK combined with CLEAR_TASK starts the viewer in a fresh task rather than on top
        // of this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (isIntentAvailable(intent)) {
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "There is no app available", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isIntentAvailable(Intent intent) {
        PackageManager packageManager = getPackageManager();
        // MATCH_DEFAULT_ONLY limits the results to activities that accept the default category,
        // which are the ones startActivity can reach with this implicit intent; an empty list
        // means startActivity would throw, so the caller shows a toast instead.
        @SuppressLint("QueryPermissionsNeeded") List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return !resolveInfos.isEmpty();
    }

    private void hideUIFeature() {
        final WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        getWindow().getDecorView().setOnApplyWindowInsetsListener((v, insets) -> {
            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
            return v.onApplyWindowInsets(insets);
        });
    }
}
