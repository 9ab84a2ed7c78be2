/*
 * Reads and writes app settings in one private SharedPreferences file called "AdController":
 * privacy acceptance, player repeat and shuffle, ad network choices and unit ids, ad timing, a
 * push key, and several URLs. Each setter writes one key through a single shared editor and calls
 * apply(), and the matching getter reads that key back with a fixed default. Getters need no
 * earlier setter call: strings default to "", booleans to false, AdInterval to 1, and the other
 * ints to 0.
 */
package com.mivorio.dev540689.app520126.Helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Centralized preferences manager for application settings and configurations.
 * 
 * This class provides a unified interface for managing:
 * - User preferences (repeat, shuffle, privacy acceptance)
 * - Advertisement network configurations (AdMob, Facebook, Applovin)
 * - Application settings (ad intervals, deep links, URLs)
 * - Timing configurations
 * 
 * All preferences are stored in a private SharedPreferences file named "AdController".
 */
public class ApplicationPrefs {

    /**
     * Created once in the constructor. Every getter reads from it, so values written by this or
     * any other instance of the same file are visible.
     */
    private final SharedPreferences prefs;
    /**
     * One editor serves every setter. Each apply() commits whatever edits are pending on it.
     */
    private final SharedPreferences.Editor prefEditor;
    
    // User experience keys
    /** Key for privacy acceptance status */
    private static final String ACCEPT_PRIVACY = "AcceptPrivacy";
    
    // Advertisement network configuration keys
    private static final String BANNER_NETWORK = "BannerNetwork";
    /**
     * With the other two network keys, these hold the ad network chosen for each ad format, stored
     * as plain strings.
     */
    private static final String INTERSTITIAL_NETWORK = "InterstitialNetwork";
    private static final String NATIVE_NETWORK = "NativeNetwork";
    
    // Advertisement timing keys
    private static final String AD_INTERVAL = "AdInterval";
    /**
     * Stored as an int that defaults to 0. The unit is not fixed here.
     */
    private static final String NATIVE_TIMER = "NativeTimer";

    // Player preference keys
    private static final String PLAYER_REPEAT = "playerRepeat";
    /**
     * Holds the shuffle flag, next to the repeat flag above it.
     */
    private static final String PLAYER_RANDOM = "playerRandom";
    
    // AdMob configuration keys
    private static final String ADMOB_BANNER = "AdMobBanner";
    private static final String ADMOB_INTERSTITIAL = "AdMobInterstitial";
    private static final String ADMOB_NATIVE = "AdMobNative";
    
    // Facebook Audience Network configuration keys
    private static final String FACEBOOK_BANNER = "Facebook_Banner";
    private static final String FACEBOOK_INTERSTITIAL = "Facebook_Interstitial";
    private static final String FACEBOOK_NATIVE = "Facebook_Native";
    
    // Applovin configuration keys
    private static final String APPLOVIN_BANNER = "ApplovinBanner";
    private static final String APPLOVIN_INTERSTITIAL = "ApplovinInterstitial";
    private static final String APPLOVIN_NATIVE = "ApplovinNative";
    
    // Application configuration keys
    private static final String ONESIGNAL_KEY = "OnesignalKey";
    private static final String PRIVACY_URL = "PrivacyUrl";
    private static final String WEB_URL = "webUrl";
    private static final String RATE_TIME = "RateTime";
    /**
     * The stored key "webUrll" differs from WEB_URL's "webUrl" by one letter. They are separate
     * entries, so setLinkOne never changes getWebUrl.
     */
    private static final String LINK_ONE = "webUrll";

    /**
     * The deep link is kept under the key "deepLink", not under a name that matches the constant.
     */
    private static final String REDIRECT_URL = "deepLink";
    // URL configuration keys
    private static final String LINK_TWO = "linkUrl";
    /**
     * The LINK_* constants map to unrelated key strings, so the string, not the constant name,
     * decides which stored value is read.
     */
    private static final String LINK_THREE = "linkUrlTwe";
    private static final String LINK_FOUR = "linkUrlKat";
    private static final String LINK_FIVE = "linkUrlSank";
    

    /**
     * Constructor for ApplicationPrefs.
     * 
     * @param context Application context for accessing SharedPreferences
     */
    public ApplicationPrefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences("AdController",
                Context.MODE_PRIVATE);
        // The editor is taken once here, not per call, so all setters share it for the life of
        // this object.
        prefEditor = prefs.edit();
    }

    // User experience preferences

    /**
     * Sets privacy acceptance status.
     * 
     * @param privacy true if user has accepted privacy policy
     */
    public void setAcceptPrivacy(boolean privacy) {
        // apply() updates the in-memory values at once and writes to disk in the background, so
        // isAcceptPrivacy sees the new value right away.
        prefEditor.putBoolean(ACCEPT_PRIVACY, privacy).apply();
    }

    /**
     * Checks if user has accepted privacy policy.
     * 
     * @return true if privacy is accepted, false otherwise
     */
    public boolean isAcceptPrivacy() {
        // Returns false until setAcceptPrivacy(true) has been stored.
        return prefs.getBoolean(ACCEPT_PRIVACY, false);
    }

    public void setDeepLink(String deepLink) {
        prefEditor.putString(REDIRECT_URL, deepLink).apply();
    }

    public String getDeepLink() {
        // An empty string means no deep link has been stored. Callers cannot tell that apart from
        // an explicitly stored "".
        return prefs.getString(REDIRECT_URL, "");
    }

    public void setBannerNetwork(String bannerNetwork) {
        prefEditor.putString(BANNER_NETWORK, bannerNetwork).apply();
    }

    public String getBannerNetwork() {
        return prefs.getString(BANNER_NETWORK, "");
    }

    public void setInterstitialNetwork(String interstitialNetwork) {
        prefEditor.putString(INTERSTITIAL_NETWORK, interstitialNetwork).apply();
    }

    public String getInterstitialNetwork() {
        return prefs.getString(INTERSTITIAL_NETWORK, "");
    }

    public void setNativeNetwork(String nativeNetwork) {
        prefEditor.putString(NATIVE_NETWORK, nativeNetwork).apply();
    }

    public String getNativeNetwork() {
        return prefs.getString(NATIVE_NETWORK, "");
    }

    public void setAdInterval(int status) {
        prefEditor.putInt(AD_INTERVAL, status).apply();
    }

    public int getAdInterval() {
        // The default is 1, not 0, so an unset interval reads as 1.
        return prefs.getInt(AD_INTERVAL, 1);
    }

    public void setPlayerRepeat(boolean isOn) {
        prefEditor.putBoolean(PLAYER_REPEAT, isOn).apply();
    }

    public boolean isPlayerRepeat() {
        // Returns false until a value is stored.
        return prefs.getBoolean(PLAYER_REPEAT, false);
    }

    public void setPlayerRandom(boolean isOn) {
        prefEditor.putBoolean(PLAYER_RANDOM, isOn).apply();
    }

    public boolean isPlayerRandom() {
        return prefs.getBoolean(PLAYER_RANDOM, false);
    }

    public void setAdMobBanner(String adMob) {
        prefEditor.putString(ADMOB_BANNER, adMob).apply();
    }

    public String getAdMobBanner() {
        return prefs.getString(ADMOB_BANNER, "");
    }

    /**
     * Same write-through-apply pattern as the multi-line setters, written on one line.
     */
    public void setAdMobInterstitial(String adMob) { prefEditor.putString(ADMOB_INTERSTITIAL, adMob).apply(); }

    public String getAdMobInterstitial() { return prefs.getString(ADMOB_INTERSTITIAL, ""); }

    public void setAdMobNative(String adMob) { prefEditor.putString(ADMOB_NATIVE, adMob).apply(); }

    public String getAdMobNative() { return prefs.getString(ADMOB_NATIVE, ""); }

    public void setFacebookBanner(String facebook) {
        prefEditor.putString(FACEBOOK_BANNER, facebook).apply();
    }

    public String getFacebookBanner() {
        return prefs.getString(FACEBOOK_BANNER, "");
    }

    public void setFacebookInterstitial(String facebook) {
        prefEditor.putString(FACEBOOK_INTERSTITIAL, facebook).apply();
    }

    public String getFacebookInterstitial() {
        return prefs.getString(FACEBOOK_INTERSTITIAL, "");
    }

    public void setFacebookNative(String facebook) {
        prefEditor.putString(FACEBOOK_NATIVE, facebook).apply();
    }

    public String getFacebookNative() {
        return prefs.getString(FACEBOOK_NATIVE, "");
    }

    public void setApplovinBanner(String applovin) {
        prefEditor.putString(APPLOVIN_BANNER, applovin).apply();
    }

    public String getApplovinBanner() {
        return prefs.getString(APPLOVIN_BANNER, "");
    }

    public void setApplovinInterstitial(String applovin) {
        prefEditor.putString(APPLOVIN_INTERSTITIAL, applovin).apply();
    }

    public String getApplovinInterstitial() {
        return prefs.getString(APPLOVIN_INTERSTITIAL, "");
    }

    public void setApplovinNative(String applovin) {
        prefEditor.putString(APPLOVIN_NATIVE, applovin).apply();
    }

    public String getApplovinNative() {
        return prefs.getString(APPLOVIN_NATIVE, "");
    }

    public void setOnesignalKey(String onesignal) {
        prefEditor.putString(ONESIGNAL_KEY, onesignal).apply();
    }

    public String getOnesignalKey() {
        // Returns "" until a key has been stored, so callers must treat an empty value as not set.
        return prefs.getString(ONESIGNAL_KEY, "");
    }

    public void setPrivacyUrl(String privacy) {
        prefEditor.putString(PRIVACY_URL, privacy).apply();
    }

    public String getPrivacyUrl() {
        return prefs.getString(PRIVACY_URL, "");
    }

    public void setWebUrl(String url) {
        prefEditor.putString(WEB_URL, url).apply();
    }
    public String getWebUrl() {
        return prefs.getString(WEB_URL, "");
    }

    public void setLinkOne(String url) {
        prefEditor.putString(LINK_ONE, url).apply();
    }

    public String getLinkOne() {
        // Reads the "webUrll" key, not the one used by getWebUrl.
        return prefs.getString(LINK_ONE, "");

    }

    public void setLinkTwo(String url){
        prefEditor.putString(LINK_TWO, url).apply();
    }
    public String getLinkTwo() {
        return prefs.getString(LINK_TWO, "");
    }

    public void setLinkThree(String url){
        prefEditor.putString(LINK_THREE, url).apply();
    }

    public String getLinkThree() {
        return prefs.getString(LINK_THREE, "");

    }

    public void setLinkFour(String url){
        prefEditor.putString(LINK_FOUR, url).apply();
    }

    public String getLinkFour() {
        return prefs.getString(LINK_FOUR, "");
    }

    public void setLinkFive(String url){
        prefEditor.putString(LINK_FIVE, url).apply();
    }
    public String getLinkFive() {
        return prefs.getString(LINK_FIVE, "");

    }

    public void setNativeTimer(int status) {
        prefEditor.putInt(NATIVE_TIMER, status).apply();
    }
    public int getNativeTimer() {
        // Returns 0 until a timer value is stored.
        return prefs.getInt(NATIVE_TIMER, 0);
    }


    public void setRateTime(int status) {
        prefEditor.putInt(RATE_TIME, status).apply();
    }

    public int getRateTime() {
        // Returns 0 until setRateTime has been called, which is different from the AdInterval
        // default of 1.
        return prefs.getInt(RATE_TIME, 0);

    }
}
