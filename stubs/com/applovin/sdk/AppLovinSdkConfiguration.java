// Stand-in for AppLovin's AppLovinSdkConfiguration: the settings an initialisation hands back.
package com.applovin.sdk;

/**
 * Declares no methods, unlike the real configuration, which exposes values such as getCountryCode.
 */
public interface AppLovinSdkConfiguration {
}
