// Stand-in for AppLovin MAX's MaxError: carries the failure message.
package com.applovin.mediation;

public interface MaxError {
    /**
     * Only getMessage here; AppLovin's also has getCode.
     */
    String getMessage();
}
