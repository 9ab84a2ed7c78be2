// Stand-in for Google's consent SDK FormError: carries the failure message.
package com.google.android.ump;

public class FormError {

    /**
     * Holds only a message; the real FormError also carries an error code.
     */
    private final String message;

    FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
