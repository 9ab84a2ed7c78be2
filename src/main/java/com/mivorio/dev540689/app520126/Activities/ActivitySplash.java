/*
 * Shows a splash screen with two animated heart images while AssetManagerExecutor fetches content
 * from Config.ONLINE_LINK, then moves on to the next screen. On success the fetched audio and app
 * lists are copied into public static lists, which outlive this activity. On failure those lists
 * keep whatever they already held, which is empty on a first launch. Either way, if any of the
 * banner, interstitial or native ad network preferences is "admob", a consent request runs first,
 * and its callback, on success or error, is what moves on. Navigation waits Config.SPLASH_TIME
 * seconds, then opens the notification permission screen or the home screen and finishes the
 * splash.
 */
package com.mivorio.dev540689.app520126.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivorio.dev540689.app520126.AdManager.ConsentManager.ConsentManager;
import com.mivorio.dev540689.app520126.AdManager.ConsentManager.ConsentStatus;
import com.mivorio.dev540689.app520126.Config;
import com.mivorio.dev540689.app520126.Helper.ApplicationPrefs;
import com.mivorio.dev540689.app520126.Helper.AssetManagerExecutor;
import com.mivorio.dev540689.app520126.Helper.Utils;
import com.mivorio.dev540689.app520126.Interfaces.OnConnectionListener;
import com.mivorio.dev540689.app520126.Models.AppsModels;
import com.mivorio.dev540689.app520126.Models.AudioModel;
import com.mivorio.dev540689.app520126.R;

import java.util.ArrayList;
import java.util.List;

public class ActivitySplash extends AppCompatActivity {
    private ImageView heartImageView;
    private ImageView heartImageView1;
    private ApplicationPrefs appPreferences;

    /**
     * These lists are static and final: updateDataCollections replaces their contents in place
     * rather than reassigning the references, so anything holding one of these lists sees the new
     * data.
     */
    public static final List<AudioModel> offlineAudioList = new ArrayList<>();
    public static final List<AudioModel> onlineAudioList = new ArrayList<>();
    public static final List<AudioModel> onlineJAudioList = new ArrayList<>();
    public static final List<AudioModel> onlineMAudioList = new ArrayList<>();
    public static final List<AudioModel> onlineDAudioList = new ArrayList<>();
    public static final List<AudioModel> online9AudioList = new ArrayList<>();
    public static final List<AppsModels> moreAppsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Utils.setFullScreen(this);
        initializeComponents();
        setupAnimations();
        fetchInitialData();
    }

    private void initializeComponents() {
        appPreferences = new ApplicationPrefs(getApplicationContext());
        heartImageView = findViewById(R.id.imageView_heart);
        heartImageView1 = findViewById(R.id.imageView_heart1);

    }
    private void setupAnimations() {
        // One Animation instance is set on both heart views, so the two images play the same
        // motion together.
        Animation heartAnimation = AnimationUtils.loadAnimation(this, R.anim.frometope);
        heartImageView.setAnimation(heartAnimation);
        heartImageView1.setAnimation(heartAnimation);

    }

    private void fetchInitialData() {
        // Results arrive only through ConnectionListener, and both of its callbacks lead to
        // proceedToHomeScreen, so the fetch result is what advances past the splash.
        new AssetManagerExecutor(this, Config.ONLINE_LINK)
                .setOnConnectionListener(new ConnectionListener());
    }

    private class ConnectionListener implements OnConnectionListener {
        @Override
        public void onConnectionSuccessful(List<AudioModel> offlineAudios,
                                           List<AudioModel> onlineAudios,
                                           List<AudioModel> onlineJAudios,
                                           List<AudioModel> onlineMAudios,
                                           List<AudioModel> onlineDAudios,
                                           List<AudioModel> online9Audios,
                                           List<AppsModels> moreApps) {
            // The data is stored before proceedToHomeScreen is called, because the next screen is
            // started from that call.
            updateDataCollections(offlineAudios, onlineAudios, onlineMAudios, onlineJAudios,
                    onlineDAudios, online9Audios, moreApps);
            proceedToHomeScreen();
        }

        @Override
        public void onConnectionFailed(String error) {
            // A failed fetch still leaves the splash, just without refreshing the static lists.
            proceedToHomeScreen();
        }
    }

    private void updateDataCollections(List<AudioModel> offlineAudios,
                                       List<AudioModel> onlineAudios,
                                       List<AudioModel> onlineMAudios,
                                       List<AudioModel> onlineJAudios,
                                       List<AudioModel> onlineDAudios,
                                       List<AudioModel> online9Audios,
                                       List<AppsModels> moreApps) {

        // Each list is refreshed only when its argument is non-null: clear then addAll replaces
        // the old contents, while a null argument leaves that list as it was.
        if (offlineAudios != null) {
            offlineAudioList.clear();
            offlineAudioList.addAll(offlineAudios);
        }

        if (onlineAudios != null) {
            onlineAudioList.clear();
            onlineAudioList.addAll(onlineAudios);
        }
        if (onlineJAudios != null) {
            onlineJAudioList.clear();
            onlineJAudioList.addAll(onlineJAudios);
        }
        if (onlineMAudios != null) {
            onlineMAudioList.clear();
            onlineMAudioList.addAll(onlineMAudios);
        }
        if (onlineDAudios != null) {
            onlineDAudioList.clear();
            onlineDAudioList.addAll(onlineDAudios);
        }
        if (online9Audios != null) {
            online9AudioList.clear();
            online9AudioList.addAll(online9Audios);
        }

        if (moreApps != null) {
            moreAppsList.clear();
            moreAppsList.addAll(moreApps);
        }
    }

    private void proceedToHomeScreen() {
        if (usesAdMobNetwork()) {
            requestConsent();
        } else {
            launchNextScreen();
        }
    }

    private boolean usesAdMobNetwork() {
        String bannerNetwork = appPreferences.getBannerNetwork();
        String interstitialNetwork = appPreferences.getInterstitialNetwork();
        String nativeNetwork = appPreferences.getNativeNetwork();
        // Calling equalsIgnoreCase on the literal means a null preference counts as not AdMob, and
        // values such as "AdMob" or "ADMOB" also match.
        return "admob".equalsIgnoreCase(bannerNetwork) ||
                "admob".equalsIgnoreCase(interstitialNetwork) ||
                "admob".equalsIgnoreCase(nativeNetwork);
    }

    private void requestConsent() {
        // Both callbacks continue to the next screen, so a consent error never blocks the app.
        new ConsentManager(this).setConsentStatus(new ConsentStatus() {
            @Override
            public void ConsentSuccessfully(String message) {
                launchNextScreen();
            }

            @Override
            public void ConsentError(String message) {
                launchNextScreen();
            }
        });
    }

    private void launchNextScreen() {
        // SPLASH_TIME is in seconds, and the long multiplier 1000L turns it into milliseconds
        // without int overflow; for example, 3 becomes 3000 ms.
        new Handler().postDelayed(() -> {
            Intent intent = shouldRequestNotificationPermission()
                    ? new Intent(this, PermissionNotification.class)
                    : new Intent(this, ActivityHome.class);
            startActivity(intent);
            // finish removes the splash, so pressing Back on the next screen does not return here.
            finish();
        }, Config.SPLASH_TIME * 1000L);
    }

    private boolean shouldRequestNotificationPermission() {
        // The permission screen is chosen only when the platform offers the notification
        // permission and the app has not been granted it yet.
        return Utils.isNotificationPermissionAvailable() &&
                !Utils.isRequestNotificationGranted(this);
    }
}
