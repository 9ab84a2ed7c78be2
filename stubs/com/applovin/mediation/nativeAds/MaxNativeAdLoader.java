// Stand-in for AppLovin MAX's MaxNativeAdLoader: no ad server here, so every load fails.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;


public class MaxNativeAdLoader {

    private final String adUnitId;
    private MaxNativeAdListener listener;

    /**
     * The context is ignored, and unlike AppLovin's loader there is no destroy.
     */
    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the failure on the main looper.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onNativeAdLoadFailed(adUnitId, () -> "No fill: no ad server is available");
            }
        });
    }
}
