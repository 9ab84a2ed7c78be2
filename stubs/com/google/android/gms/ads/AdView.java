// Stand-in for Google Mobile Ads' AdView: no ad server here, so every load fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignored, as is the ad size; the real AdView needs both set before loadAd and throws
     * otherwise.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Reports the failure on the main looper, as the SDK delivers its callbacks there. A destroyed
     * view reports nothing.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError("No fill: no ad server is available"));
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
