// Stand-in for Meta Audience Network's NativeAd: no ad server here, so every load fails.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Lacks destroy and the asset getters, such as getAdHeadline, that the real NativeAd offers.
 */
public class NativeAd implements Ad {

    public NativeAd(Context context, String placementId) {
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    /**
     * Reports the failure to the config's listener on the main looper.
     */
    public void loadAd(NativeLoadAdConfig loadAdConfig) {
        NativeAdListener listener = loadAdConfig.adListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(this, new AdError("No fill: no ad server is available"));
            }
        });
    }

    public static final class NativeLoadAdConfig {
        private final NativeAdListener adListener;

        private NativeLoadAdConfig(NativeAdListener adListener) {
            this.adListener = adListener;
        }
    }

    public static final class NativeAdLoadConfigBuilder {
        private NativeAdListener adListener;

        private NativeAdLoadConfigBuilder() {
        }

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(adListener);
        }
    }
}
