// Stand-in for Google's consent SDK ConsentForm: only its dismissal listener is used.
package com.google.android.ump;

/**
 * Declares no show method, unlike the real ConsentForm.
 */
public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        /**
         * formError is null when the form was dismissed or not needed.
         */
        void onConsentFormDismissed(FormError formError);
    }
}
