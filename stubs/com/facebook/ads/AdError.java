// Stand-in for Meta Audience Network's AdError: carries the failure message.
package com.facebook.ads;

public class AdError {

    /**
     * Holds only a message; the real AdError also carries an error code from getErrorCode.
     */
    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
