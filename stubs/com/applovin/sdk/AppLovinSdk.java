// Stand-in for AppLovin's AppLovinSdk: no ad server here, so initialisation fetches no settings
// and hands back an empty configuration.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppLovinSdk {

    private static AppLovinSdk instance;

    private AppLovinSdk() {
    }

    /**
     * The context is ignored, unlike the real SDK, which reads its settings through it when
     * creating the shared instance.
     */
    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /**
     * Only MAX mediation exists here, so the name changes nothing.
     */
    public void setMediationProvider(String mediationProvider) {
    }

    /**
     * Calls the listener on the main looper once initialisation is over.
     */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onSdkInitialized(new AppLovinSdkConfiguration() {
                });
            }
        });
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
