// Stand-in for Meta Audience Network's AdSize: only the 50dp-high banner is named.
package com.facebook.ads;

public final class AdSize {

    /**
     * Holds no dimensions; the real constant carries its width and height.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
