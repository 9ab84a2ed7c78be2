// Stand-in for Meta Audience Network's NativeAdView: renders a loaded native ad. No ad server
// here, so no ad ever loads and the rendered view is empty.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class NativeAdView {

    private NativeAdView() {
    }

    public static View render(Context context, NativeAd nativeAd) {
        return new FrameLayout(context);
    }
}
