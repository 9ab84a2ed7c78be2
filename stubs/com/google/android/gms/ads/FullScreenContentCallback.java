// Stand-in for Google Mobile Ads' FullScreenContentCallback: a shown full-screen ad closed or failed.
package com.google.android.gms.ads;

/**
 * Only two callbacks exist; the real class also has onAdShowedFullScreenContent, onAdImpression
 * and onAdClicked.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
