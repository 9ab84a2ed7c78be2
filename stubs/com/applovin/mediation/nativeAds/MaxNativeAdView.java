// Stand-in for AppLovin MAX's MaxNativeAdView: the view a loaded native ad is rendered into. No
// ad server here, so none is ever made.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {

    MaxNativeAdView(Context context) {
        super(context);
    }
}
