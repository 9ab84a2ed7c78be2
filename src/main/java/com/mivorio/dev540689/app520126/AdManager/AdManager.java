/*
 * Loads and shows ads for the activity it is built with, choosing the network for each format from
 * ApplicationPrefs. buildInterstitial must run before showInterstitial can show anything; until a
 * load succeeds, every gated tap passes straight through. Interstitial state is shared through
 * clickCount, pendingListener and one ad field per network. Every close or show failure goes
 * through finishInterstitial, which runs the waiting action and starts the next load. Banner
 * fields hold the one live banner so that the next buildBanner or onDestroyBanner can release it,
 * while native loads keep no state and only switch the passed views between shimmer, ad and
 * folded.
 */
package com.mivorio.dev540689.app520126.AdManager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.mivorio.dev540689.app520126.AdManager.NativeTemplates.TemplateView;
import com.mivorio.dev540689.app520126.Helper.ApplicationPrefs;
import com.mivorio.dev540689.app520126.Helper.Utils;
import com.mivorio.dev540689.app520126.Interfaces.OnCompleteListener;
import com.mivorio.dev540689.app520126.R;

/**
 * Builds the banner, interstitial and native ads of one screen. Each format comes from the network
 * that ApplicationPrefs names for it ("admob", "facebook" or "applovin", in any case) with that
 * network's unit id. Any other name means no ad of that format. A slot that gets no ad folds away,
 * and an action gated by an interstitial always goes on.
 */
public class AdManager {

    /**
     * Names are matched with equalsIgnoreCase, so a stored "AdMob" or "APPLOVIN" selects the same
     * network.
     */
    private static final String ADMOB = "admob";
    private static final String FACEBOOK = "facebook";
    private static final String APPLOVIN = "applovin";

    /**
     * Passed to every SDK call and searched with findViewById for the banner and native slots, so
     * its layout must already be set.
     */
    private final Activity activity;
    /**
     * Only the application context goes to the prefs. The network names and unit ids are read from
     * them on each build call and not kept here.
     */
    private final ApplicationPrefs prefs;

    /**
     * Taps counted by showInterstitial since the last interstitial was shown.
     */
    private int clickCount;
    /**
     * The action waiting for the shown interstitial to close. It is cleared before it runs, so it
     * runs once.
     */
    private OnCompleteListener pendingListener;

    /**
     * Set only after a successful AdMob load and cleared when shown, so a non-null value means an
     * unshown ad is ready.
     */
    private InterstitialAd adMobInterstitial;
    /**
     * Replaced, and the old object destroyed, on each Facebook load. isAdLoaded() decides whether
     * it can be shown.
     */
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * Replaced the same way on each AppLovin load. isReady() decides whether it can be shown.
     */
    private MaxInterstitialAd applovinInterstitial;

    /**
     * onDestroyBanner clears all three before each new load, so at most one of these is non-null.
     */
    private AdView adMobBanner;
    private com.facebook.ads.AdView facebookBanner;
    private MaxAdView applovinBanner;

    public AdManager(Activity activity) {
        this.activity = activity;
        this.prefs = new ApplicationPrefs(activity.getApplicationContext());
    }

    // ================================= Interstitial ================================= //

    /**
     * Loads an interstitial from the InterstitialNetwork. With an unknown network nothing loads,
     * and showInterstitial lets every tap through at once.
     */
    public void buildInterstitial() {
        // The network is re-read on each call, so the reload after a shown ad follows whatever
        // network the prefs name at that moment.
        String network = prefs.getInterstitialNetwork();
        if (ADMOB.equalsIgnoreCase(network)) {
            loadAdMobInterstitial();
        } else if (FACEBOOK.equalsIgnoreCase(network)) {
            loadFacebookInterstitial();
        } else if (APPLOVIN.equalsIgnoreCase(network)) {
            loadApplovinInterstitial();
        }
    }

    /**
     * Counts a tap. Once the count reaches AdInterval and an interstitial is loaded, the ad is
     * shown and the listener runs when it closes or fails to show; the next ad is then loaded.
     * Otherwise the listener runs at once. Either way it runs exactly once.
     *
     * @param view     the tapped view; the ad does not use it
     * @param listener the action that follows the tap
     */
    public void showInterstitial(View view, OnCompleteListener listener) {
        // Example with AdInterval 3: taps 1 and 2 run the listener at once, and tap 3 shows a
        // loaded ad and resets the count. If nothing is loaded at tap 3 the count keeps growing,
        // so tap 4 tries again. With an interval of 0 or 1, every tap tries.
        clickCount++;
        // A non-null pendingListener means an ad is already on screen. A second tap then runs its
        // own action at once instead of overwriting the waiting one. showLoadedInterstitial sits
        // last because it changes state.
        if (clickCount >= prefs.getAdInterval() && pendingListener == null
                && showLoadedInterstitial(listener)) {
            // Reset only when an ad was actually shown, so failed attempts keep counting toward
            // the next try.
            clickCount = 0;
            return;
        }
        // Reached when the interval is not met, an ad is already up, or no ad is loaded.
        listener.onComplete();
    }

    /**
     * Shows whichever interstitial is loaded. Returns false, leaving the listener unset, when none
     * is.
     */
    private boolean showLoadedInterstitial(OnCompleteListener listener) {
        // Checked in the order AdMob, Facebook, AppLovin, and the first ready ad is shown. The
        // listener is stored before each show() so a callback fired during the show finds it.
        if (adMobInterstitial != null) {
            pendingListener = listener;
            InterstitialAd ad = adMobInterstitial;
            // An AdMob interstitial shows only once.
            adMobInterstitial = null;
            ad.show(activity);
            return true;
        }
        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            pendingListener = listener;
            // A false return from show() means no dismissal will be reported for this ad, so the
            // action runs and the next load starts right here. True is still returned because the
            // listener has been handled.
            if (!facebookInterstitial.show()) {
                finishInterstitial();
            }
            return true;
        }
        if (applovinInterstitial != null && applovinInterstitial.isReady()) {
            pendingListener = listener;
            // Both closing and a display failure reach finishInterstitial through the listener set
            // in loadApplovinInterstitial.
            applovinInterstitial.showAd();
            return true;
        }
        return false;
    }

    /**
     * Runs the waiting action after a shown interstitial closed or failed, then loads the next.
     */
    private void finishInterstitial() {
        // Cleared before onComplete runs, so an action that itself calls showInterstitial sees no
        // ad in progress.
        OnCompleteListener listener = pendingListener;
        pendingListener = null;
        if (listener != null) {
            listener.onComplete();
        }
        // Reloads even when no listener was waiting, which keeps an ad ready for the next gated
        // tap.
        buildInterstitial();
    }

    private void loadAdMobInterstitial() {
        // The result arrives asynchronously. Until onAdLoaded sets the field, showInterstitial
        // lets taps through.
        InterstitialAd.load(activity, prefs.getAdMobInterstitial(), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        adMobInterstitial = interstitialAd;
                        // Attached as soon as the ad loads, so dismissal and show failure of this
                        // ad both end in finishInterstitial.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                finishInterstitial();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                finishInterstitial();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // No retry is scheduled. Another ad loads only when buildInterstitial is
                        // called again.
                        adMobInterstitial = null;
                        Utils.adLogs("AdMob interstitial failed: " + loadAdError.getMessage());
                    }
                });
    }

    private void loadFacebookInterstitial() {
        // The previous ad object is destroyed before a new one replaces it, since each shown ad
        // triggers a fresh load.
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        facebookInterstitial = new com.facebook.ads.InterstitialAd(activity, prefs.getFacebookInterstitial());
        facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig()
                .withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Only dismissal arrives here; a failed show is caught by show()'s return
                        // value in showLoadedInterstitial.
                        finishInterstitial();
                    }

                    @Override
                    public void onError(Ad ad, com.facebook.ads.AdError adError) {
                        // A load error is only logged. isAdLoaded() stays false, so taps pass
                        // through.
                        Utils.adLogs("Facebook interstitial failed: " + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                })
                .build());
    }

    private void loadApplovinInterstitial() {
        // Same replacement as the Facebook path: the old ad object is destroyed before a new one
        // is created.
        if (applovinInterstitial != null) {
            applovinInterstitial.destroy();
        }
        applovinInterstitial = new MaxInterstitialAd(prefs.getApplovinInterstitial(), activity);
        applovinInterstitial.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                finishInterstitial();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                // Load failure is only logged. isReady() stays false, so taps pass through.
                Utils.adLogs("AppLovin interstitial failed: " + maxError.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                finishInterstitial();
            }
        });
        applovinInterstitial.loadAd();
    }

    // ================================= Banner ================================= //

    /**
     * Loads a banner from the BannerNetwork into the screen's adReserve container, replacing the
     * banner built before. The container folds away when no banner comes. A screen without the
     * container gets no banner.
     */
    public void buildBanner() {
        // Looked up on every call, so any layout that contains adReserve gets a banner.
        View reserve = activity.findViewById(R.id.adReserve);
        // instanceof is also false for null, which covers a layout without adReserve.
        if (!(reserve instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = (ViewGroup) reserve;
        // The old banner is destroyed and its view removed before a new one is added, so repeated
        // resumes keep a single banner.
        onDestroyBanner();
        container.removeAllViews();

        String network = prefs.getBannerNetwork();
        if (ADMOB.equalsIgnoreCase(network)) {
            loadAdMobBanner(container);
        } else if (FACEBOOK.equalsIgnoreCase(network)) {
            loadFacebookBanner(container);
        } else if (APPLOVIN.equalsIgnoreCase(network)) {
            loadApplovinBanner(container);
        } else {
            // An unknown or unset network hides the reserve, so the layout keeps no empty space
            // for it.
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Destroys the banner built by buildBanner, if any.
     */
    public void onDestroyBanner() {
        // Each field is nulled after destroy, so a second call, or buildBanner after onDestroy,
        // skips it.
        if (adMobBanner != null) {
            adMobBanner.destroy();
            adMobBanner = null;
        }
        if (facebookBanner != null) {
            facebookBanner.destroy();
            facebookBanner = null;
        }
        if (applovinBanner != null) {
            applovinBanner.destroy();
            applovinBanner = null;
        }
    }

    /**
     * Hides the whole reserve. A later successful load sets it VISIBLE again.
     */
    private void foldBanner(ViewGroup container, String network, String message) {
        Utils.adLogs(network + " banner failed: " + message);
        container.setVisibility(View.GONE);
    }

    private void loadAdMobBanner(ViewGroup container) {
        // The view is added to the container before loading, and the container becomes visible in
        // onAdLoaded.
        adMobBanner = new AdView(activity);
        adMobBanner.setAdUnitId(prefs.getAdMobBanner());
        adMobBanner.setAdSize(AdSize.BANNER);
        adMobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                foldBanner(container, "AdMob", loadAdError.getMessage());
            }
        });
        container.addView(adMobBanner);
        adMobBanner.loadAd(new AdRequest.Builder().build());
    }

    private void loadFacebookBanner(ViewGroup container) {
        // Height fixed at 50 by the size constant; the view is added first and shown when
        // onAdLoaded fires.
        facebookBanner = new com.facebook.ads.AdView(activity, prefs.getFacebookBanner(),
                com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        container.addView(facebookBanner);
        facebookBanner.loadAd(facebookBanner.buildLoadAdConfig()
                .withAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, com.facebook.ads.AdError adError) {
                        foldBanner(container, "Facebook", adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        container.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                })
                .build());
    }

    private void loadApplovinBanner(ViewGroup container) {
        applovinBanner = new MaxAdView(prefs.getApplovinBanner(), activity);
        applovinBanner.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd maxAd) {
            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                foldBanner(container, "AppLovin", maxError.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            }
        });
        // AppLovin banners take the height they are given: 50dp, the phone banner height.
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
        // Example: at density 2.75 the height is (int) 137.5 = 137 pixels, because the cast
        // truncates. The width fills the container.
        applovinBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        container.addView(applovinBanner);
        applovinBanner.loadAd();
    }

    // ================================= Native ================================= //

    /**
     * True when the NativeNetwork names one of the three networks.
     */
    public boolean isNativeNetworkAvailable() {
        // equalsIgnoreCase returns false for a null argument, so an unset network yields false.
        String network = prefs.getNativeNetwork();
        return ADMOB.equalsIgnoreCase(network) || FACEBOOK.equalsIgnoreCase(network)
                || APPLOVIN.equalsIgnoreCase(network);
    }

    /**
     * Loads a native ad for the screen's own ads_native views. A screen without them gets none.
     */
    public void buildNative() {
        // All four views must exist in the layout; if any one is missing, no native ad is loaded.
        TemplateView templateView = activity.findViewById(R.id.native_view);
        FrameLayout frameLayout = activity.findViewById(R.id.native_ad_layout);
        RelativeLayout shimmer = activity.findViewById(R.id.shimmerNative);
        RelativeLayout body = activity.findViewById(R.id.bodyNative);
        if (templateView == null || frameLayout == null || shimmer == null || body == null) {
            return;
        }
        buildNativeRecyclerview(templateView, frameLayout, shimmer, body);
    }

    /**
     * Loads a native ad from the NativeNetwork: AdMob into the template view, the others into the
     * frame layout. The shimmer shows while it loads; the body folds away when no ad comes.
     */
    public void buildNativeRecyclerview(TemplateView templateView, FrameLayout frameLayout,
                                        RelativeLayout shimmer, RelativeLayout body) {
        // Both ad hosts are hidden first, so a previous ad in a recycled row stays hidden until
        // the new one arrives.
        templateView.setVisibility(View.GONE);
        frameLayout.setVisibility(View.GONE);
        if (!isNativeNetworkAvailable()) {
            body.setVisibility(View.GONE);
            return;
        }
        String network = prefs.getNativeNetwork();
        // The body and shimmer show while loading. Success hides the shimmer, and failure folds
        // the whole body.
        body.setVisibility(View.VISIBLE);
        shimmer.setVisibility(View.VISIBLE);
        if (ADMOB.equalsIgnoreCase(network)) {
            loadAdMobNative(templateView, shimmer, body);
        } else if (FACEBOOK.equalsIgnoreCase(network)) {
            loadFacebookNative(frameLayout, shimmer, body);
        } else {
            // Only AppLovin reaches this branch, because isNativeNetworkAvailable already rejected
            // any other name.
            loadApplovinNative(frameLayout, shimmer, body);
        }
    }

    private void showNative(View adView, RelativeLayout shimmer) {
        shimmer.setVisibility(View.GONE);
        adView.setVisibility(View.VISIBLE);
    }

    private void foldNative(RelativeLayout shimmer, RelativeLayout body, String network, String message) {
        Utils.adLogs(network + " native failed: " + message);
        shimmer.setVisibility(View.GONE);
        body.setVisibility(View.GONE);
    }

    private void loadAdMobNative(TemplateView templateView, RelativeLayout shimmer, RelativeLayout body) {
        AdLoader adLoader = new AdLoader.Builder(activity, prefs.getAdMobNative())
                .forNativeAd(nativeAd -> {
                    templateView.setNativeAd(nativeAd);
                    showNative(templateView, shimmer);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        foldNative(shimmer, body, "AdMob", loadAdError.getMessage());
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void loadFacebookNative(FrameLayout frameLayout, RelativeLayout shimmer, RelativeLayout body) {
        // The ad object is referenced only by this method and its listener; onAdLoaded renders
        // from it.
        com.facebook.ads.NativeAd nativeAd = new com.facebook.ads.NativeAd(activity, prefs.getFacebookNative());
        nativeAd.loadAd(nativeAd.buildLoadAdConfig()
                .withAdListener(new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, com.facebook.ads.AdError adError) {
                        foldNative(shimmer, body, "Facebook", adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Clears any ad view left from an earlier load into the same frame, such
                        // as in a recycled row.
                        frameLayout.removeAllViews();
                        // NativeAdView.render builds the Facebook SDK's own layout for the loaded
                        // ad.
                        frameLayout.addView(NativeAdView.render(activity, nativeAd));
                        showNative(frameLayout, shimmer);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                })
                .build());
    }

    private void loadApplovinNative(FrameLayout frameLayout, RelativeLayout shimmer, RelativeLayout body) {
        MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader(prefs.getApplovinNative(), activity);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd maxAd) {
                // Same clearing as the Facebook path, then the SDK-built view is added.
                frameLayout.removeAllViews();
                frameLayout.addView(nativeAdView);
                showNative(frameLayout, shimmer);
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError maxError) {
                foldNative(shimmer, body, "AppLovin", maxError.getMessage());
            }
        });
        nativeAdLoader.loadAd();
    }
}
