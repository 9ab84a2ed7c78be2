/*
 * String constants that give the literal key text for ad placements per network, ad controller
 * settings, promoted apps and application links, grouped by the code's own section comments. Each
 * value is used as the exact lookup key wherever the constant is read, so changing a value changes
 * what is looked up, while renaming a constant does not.
 */
package com.mivorio.dev540689.app520126.Helper;

public class JsonQuran {

    // Ads: AdMob
    public static final String BannerAdMob = "AdMob_Banner";
    public static final String InterstitialAdMob = "AdMob_InterstitialAd";
    public static final String NativeAdMob = "AdMob_Native";
    public static final String OpenAdAdMob = "AdMob_OpenAd";

    // Ads: Facebook
    public static final String BannerFacebook = "Facebook_Banner";
    public static final String NativeFacebook = "Facebook_Native";
    public static final String InterstitialFacebook = "Facebook_InterstitialAd";

    // Ads: Applovin
    public static final String BannerApplovin = "Applovin_Banner";
    public static final String InterstitialApplovin = "Applovin_InterstitialAd";
    public static final String NativeApplovin = "Applovin_Native";

    //Ads: Controller
    public static final String InterstitialNetwork = "InterstitialNetwork";
    public static final String BannerNetwork = "BannerNetwork";
    public static final String NativeNetwork = "NativeNetwork";
    public static final String AdsController = "AdsController";
    public static final String NativeTimer = "NativeTimer";
    /**
     * The key text "IntervalClick" differs from the constant name IntervalAdClick, so search for
     * the value, not the name, when matching it to data.
     */
    public static final String IntervalAdClick = "IntervalClick";

    // Developer Apps
    public static final String AppsPromote = "AppsPromote";
    /**
     * These three values are short, generic lowercase words, unlike most keys here, so a typo or
     * case change in the data silently breaks the match.
     */
    public static final String AppsName = "name";
    public static final String AppsIcon = "icon";
    public static final String AppsDownload = "download";

    /**
     * The constant is named DeveloperStore but its key text is "DeveloperName".
     */
    public static final String DeveloperStore = "DeveloperName";
    public static final String OurAnKat = "OurAnKat";
    public static final String OurAnOne = "OurAnOne";
    public static final String OurAnTwe = "OurAnTwe";
    public static final String OurAnTri = "OurAnTri";
    public static final String OurAnSank = "OurAnSank";

    // Application
    public static final String AppRedirect = "AppRedirect";
    /**
     * Values here are case-sensitive strings; "status" and "redirect_link" are lowercase while
     * neighbouring keys such as "OnesignalKey" are capitalized.
     */
    public static final String redirectStatus = "status";
    public static final String redirectLink = "redirect_link";
    public static final String OnesignalKey = "OnesignalKey";

    public static final String PrivacyUrl = "PrivacyUrl";
    /**
     * The constant name is plural, but the key text is the singular "Email".
     */
    public static final String ContactEmails = "Email";
    public static final String RateTime = "RateTime";
    public static final String packageName = "packageName";
    public static final String webUrl = "webUrl";
}
