/*
 * Runs once per process before any activity. It stores itself in a static field for getInstance,
 * creates the ApplicationPrefs, turns on StrictMode VM checks on API 26 and above, and starts the
 * Facebook Audience Network and AppLovin SDKs. SDK start-up results go only to Utils.adLogs, and
 * an exception thrown while starting an SDK is logged so app launch continues.
 */
package com.mivorio.dev540689.app520126.Applications;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import androidx.multidex.MultiDex;

import com.mivorio.dev540689.app520126.Helper.ApplicationPrefs;
import com.mivorio.dev540689.app520126.Helper.Utils;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.AudienceNetworkAds;

public class MyApplication extends Application {

    private ApplicationPrefs applicationPrefs;
    /**
     * Set in onCreate, so getInstance returns null if it is called before that.
     */
    private static MyApplication instance;
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so code run by the later start-up steps can already reach getInstance.
        instance = this;
        applicationPrefs = new ApplicationPrefs(getApplicationContext());
        
        initializeMultiDex();
        setupStrictMode();
        initializeAdNetworks();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before classes from secondary dex files are loaded; onCreate
        // calls it again.
        initializeMultiDex();
    }
    
    /**
     * Initialize MultiDex support
     */
    private void initializeMultiDex() {
        MultiDex.install(this);
    }
    
    /**
     * Setup StrictMode VM policy
     */
    private void setupStrictMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The detectors only log through penaltyLog; a leaked closable or exposed file URI
            // never crashes the app.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectFileUriExposure()
                    .detectLeakedClosableObjects()
                    .penaltyLog()
                    .build());
        }
    }
    
    /**
     * Initialize ad networks
     */
    private void initializeAdNetworks() {
        initializeFacebookAudienceNetwork();
        initializeAppLovin();
    }
    
    /**
     * Initialize Facebook Audience Network
     */
    private void initializeFacebookAudienceNetwork() {
        try {
            AudienceNetworkAds.buildInitSettings(this)
                    .withInitListener(new AudienceNetworkAds.InitListener() {
                        @Override
                        public void onInitialized(AudienceNetworkAds.InitResult initResult) {
                            Utils.adLogs("FAN initialized: " + initResult.isSuccess());
                        }
                    })
                    .initialize();
        } catch (Exception e) {
            Utils.adLogs("FAN initialization failed: " + e.getMessage());
        }
    }
    
    /**
     * Initialize AppLovin SDK
     */
    private void initializeAppLovin() {
        try {
            // The mediation provider is set before initializeSdk, so the SDK starts with it
            // already configured.
            AppLovinSdk.getInstance(this).setMediationProvider("max");
            AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                    Utils.adLogs("AppLovin initialized");
                }
            });
        } catch (Exception e) {
            Utils.adLogs("AppLovin initialization failed: " + e.getMessage());
        }
    }

    /**
     * synchronized guards only this read; the write happens in onCreate.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    public ApplicationPrefs getAppPrefs() {
        return applicationPrefs;
    }
}
