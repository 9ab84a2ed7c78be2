// Stand-in for Google Mobile Ads' NativeAd: the loaded native ad's assets. No ad server here, so
// none is ever loaded.
package com.google.android.gms.ads.nativead;

/**
 * Only headline and body getters exist; the real NativeAd also offers others, such as
 * getCallToAction and destroy.
 */
public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
