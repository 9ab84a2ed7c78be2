// Stand-in for Meta Audience Network's Ad: the ad an AdListener callback is about.
package com.facebook.ads;

/**
 * Declares no methods, unlike Audience Network's Ad, which declares destroy and getPlacementId
 * among others.
 */
public interface Ad {
}
