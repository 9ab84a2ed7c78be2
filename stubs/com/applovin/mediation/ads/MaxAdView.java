// Stand-in for AppLovin MAX's MaxAdView (banner): no ad server here, so every load fails.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends RelativeLayout {

    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the failure on the main looper. A destroyed view reports nothing.
     */
    public void loadAd() {
        // Never loads an ad, unlike AppLovin's MaxAdView; only onAdLoadFailed is ever called, one
        // looper task later.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) {
                listener.onAdLoadFailed(adUnitId, () -> "No fill: no ad server is available");
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
