// Stand-in for Meta Audience Network's AudienceNetworkAds: no ad server here, so initialisation
// reports that the SDK is not initialised.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    public static AudienceNetworkInitSettingsBuilder buildInitSettings(Context context) {
        return new AudienceNetworkInitSettingsBuilder();
    }

    public static final class AudienceNetworkInitSettingsBuilder {

        private InitListener initListener;

        private AudienceNetworkInitSettingsBuilder() {
        }

        public AudienceNetworkInitSettingsBuilder withInitListener(InitListener initListener) {
            this.initListener = initListener;
            return this;
        }

        /**
         * Reports an unsuccessful result to the listener on the main looper.
         */
        public void initialize() {
            // Without a listener nothing happens at all, while the real builder starts
            // initialisation whether or not a listener was set.
            if (initListener == null) {
                return;
            }
            InitListener listener = initListener;
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitialized(new InitResult() {
                @Override
                public boolean isSuccess() {
                    return false;
                }
            }));
        }
    }

    public interface InitListener {
        void onInitialized(InitResult initResult);
    }

    public interface InitResult {
        boolean isSuccess();
    }
}
