// Stand-in for Google Mobile Ads' AdListener: banner and native load callbacks.
package com.google.android.gms.ads;

/**
 * Only the load callbacks exist; the real AdListener also has onAdClicked, onAdClosed,
 * onAdImpression and onAdOpened.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
