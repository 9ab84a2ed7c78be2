/*
 * Implemented by whoever starts a consent request, to learn how that request ended.
 */
package com.mivorio.dev540689.app520126.AdManager.ConsentManager;

/**
 * Outcome of a consent request. ConsentManager calls exactly one of the two methods.
 */
public interface ConsentStatus {
    void ConsentSuccessfully(String message);

    /**
     * Called instead of ConsentSuccessfully, with a message describing the failure.
     */
    void ConsentError(String message);
}
