// Stand-in for Google Mobile Ads' LoadAdError: the error every load ends in, as there is no ad server.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
