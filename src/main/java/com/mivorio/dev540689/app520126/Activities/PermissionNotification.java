/*
 * Asks for notification permission before entering the home screen. The accept button requests
 * POST_NOTIFICATIONS only when Utils reports that the permission applies and it is not yet
 * granted; otherwise it goes straight to ActivityHome. Skip always goes straight there. After the
 * system dialog, only a grant under this screen's request code moves on. A denial leaves the user
 * here to tap skip.
 */
package com.mivorio.dev540689.app520126.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.mivorio.dev540689.app520126.Helper.Utils;
import com.mivorio.dev540689.app520126.R;

public class PermissionNotification extends AppCompatActivity {

    /**
     * Identifies this screen's request when the result comes back in onRequestPermissionsResult.
     */
    private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 22;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        setupClickListeners();
    }

    private void setupClickListeners() {
        findViewById(R.id.acceptPermission).setOnClickListener(view -> handlePermissionRequest());

        findViewById(R.id.skipPermission).setOnClickListener(view -> navigateToMainActivity());
    }

    private void handlePermissionRequest() {
        if (shouldRequestNotificationPermission()) {
            requestNotificationPermission();
        } else {
            navigateToMainActivity();
        }
    }

    private boolean shouldRequestNotificationPermission() {
        // Example: permission already granted gives false, so the accept button navigates at once
        // with no dialog.
        return Utils.isNotificationPermissionAvailable() && !hasNotificationPermission();
    }

    private boolean hasNotificationPermission() {
        return checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestNotificationPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.POST_NOTIFICATIONS},
                NOTIFICATION_PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == NOTIFICATION_PERMISSION_REQUEST_CODE && isPermissionGranted(grantResults)) {
            navigateToMainActivity();
        }
    }

    private boolean isPermissionGranted(int[] grantResults) {
        // An empty results array counts as not granted.
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    private void navigateToMainActivity() {
        startActivity(new Intent(this, ActivityHome.class));
        // Finishing removes this screen, so Back from the home screen does not return to the
        // permission prompt.
        finish();
    }
}
