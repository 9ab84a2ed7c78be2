/*
 * Runs the Google User Messaging Platform consent flow for one activity. The constructor gets the
 * consent information object, and setConsentStatus first requests an update of the consent info.
 * Only on success does it load and show the form if the SDK requires one. The outcome is reported
 * through the ConsentStatus callbacks.
 */
package com.mivorio.dev540689.app520126.AdManager.ConsentManager;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Asks the consent SDK for the user's current consent state and shows its consent form when one
 * is required. The outcome goes to a ConsentStatus.
 */
public class ConsentManager {

    private final Activity activity;
    private final ConsentInformation consentInformation;

    public ConsentManager(Activity activity) {
        this.activity = activity;
        this.consentInformation = UserMessagingPlatform.getConsentInformation(activity);
    }

    /**
     * Starts the request. consentStatus gets ConsentSuccessfully once the form is dismissed or was
     * not needed, or ConsentError when the update or the form fails.
     */
    public void setConsentStatus(ConsentStatus consentStatus) {
        // Built with no options set.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
                    if (formError == null) {
                        consentStatus.ConsentSuccessfully("Consent information is up to date");
                    } else {
                        consentStatus.ConsentError(formError.getMessage());
                    }
                }),
                formError -> consentStatus.ConsentError(formError.getMessage()));
    }
}
