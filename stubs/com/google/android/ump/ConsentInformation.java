// Stand-in for Google's consent SDK ConsentInformation: no consent server here, so every update
// fails.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {

    ConsentInformation() {
    }

    /**
     * Reports the failure on the main looper, as the SDK delivers its callbacks there.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        // onSuccess is never called; the real method calls it once the consent status has been
        // refreshed.
        new Handler(Looper.getMainLooper()).post(() ->
                onFailure.onConsentInfoUpdateFailure(new FormError("No consent server is available")));
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
