// Stand-in for Meta Audience Network's AdView (banner): no ad server here, so every load fails.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {

    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        // Placement id and size are ignored, unlike the real banner, which loads for that
        // placement at that size.
        super(context);
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /**
     * Reports the failure to the config's listener on the main looper. A destroyed view reports
     * nothing.
     */
    public void loadAd(AdViewLoadConfig loadAdConfig) {
        AdListener listener = loadAdConfig.adListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) {
                listener.onError(this, new AdError("No fill: no ad server is available"));
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    public static final class AdViewLoadConfig {
        private final AdListener adListener;

        private AdViewLoadConfig(AdListener adListener) {
            this.adListener = adListener;
        }
    }

    public static final class AdViewLoadConfigBuilder {
        private AdListener adListener;

        private AdViewLoadConfigBuilder() {
        }

        public AdViewLoadConfigBuilder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(adListener);
        }
    }
}
