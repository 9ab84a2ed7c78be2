// Stand-in for Google's consent SDK UserMessagingPlatform: no consent server here, so no consent
// form can be loaded.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {

    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    /**
     * Reports on the main looper that the form could not be loaded.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        // Always passes an error, while the real method passes null when no form is required.
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onConsentFormDismissed(new FormError("No consent form is available")));
    }
}
