// Stand-in for Meta Audience Network's NativeAdListener: adds the media download callback.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
