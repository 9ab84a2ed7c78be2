// Stand-in for AppLovin MAX's MaxInterstitialAd: no ad server here, so every load fails and it is
// never ready to show.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {

    private final String adUnitId;
    private MaxAdListener listener;
    private boolean destroyed;

    /**
     * The activity is ignored here, whereas AppLovin's interstitial uses it to show the ad.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the failure on the main looper. A destroyed ad reports nothing.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) {
                listener.onAdLoadFailed(adUnitId, () -> "No fill: no ad server is available");
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    /**
     * Does nothing: there is never a loaded ad to show.
     */
    public void showAd() {
    }

    public void destroy() {
        destroyed = true;
    }
}
