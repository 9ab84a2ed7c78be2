// Stand-in for Meta Audience Network's InterstitialAd: no ad server here, so every load fails and
// nothing is ever loaded to show.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    /**
     * Reports the failure to the config's listener on the main looper. A destroyed ad reports
     * nothing.
     */
    public void loadAd(InterstitialLoadAdConfig loadAdConfig) {
        InterstitialAdListener listener = loadAdConfig.adListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) {
                listener.onError(this, new AdError("No fill: no ad server is available"));
            }
        });
    }

    /**
     * Fixed at false because no load ever succeeds here; the real ad reports true once an ad has
     * loaded.
     */
    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Returns false: there is no loaded ad to show.
     */
    public boolean show() {
        return false;
    }

    public void destroy() {
        destroyed = true;
    }

    public static final class InterstitialLoadAdConfig {
        private final InterstitialAdListener adListener;

        private InterstitialLoadAdConfig(InterstitialAdListener adListener) {
            this.adListener = adListener;
        }
    }

    public static final class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener adListener;

        private InterstitialAdLoadConfigBuilder() {
        }

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(adListener);
        }
    }
}
