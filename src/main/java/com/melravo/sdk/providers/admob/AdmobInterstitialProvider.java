/*
 * Loads and shows one Google interstitial at a time for AdMob or Ad Manager, acting as its own
 * load callback. load moves to the UI thread, optionally starts the SDK, builds the request with
 * the matching AdmobAdRequests builder and hands this object to InterstitialAd.load. onAdLoaded
 * stores the ad, and onAdFailedToLoad maps the error code and notifies the app listener and the
 * event reporter. showAd takes and clears the stored ad and forwards full-screen events to the
 * provider listener, so each successful load backs one show.
 */
package com.melravo.sdk.providers.admob;

import android.app.Activity;
import android.content.Context;

import app.util.AppUtil;
import app.util.ErrorReporter;
import app.util.Logger;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.melravo.sdk.common.HandledExceptionKeys;
import com.melravo.sdk.common.Proguard;
import com.melravo.sdk.mediation.AdError;
import com.melravo.sdk.mediation.AdListener;
import com.melravo.sdk.mediation.AdLoadCallback;
import com.melravo.sdk.mediation.AdNetworkInitializationMode;
import com.melravo.sdk.mediation.AdNetworkType;
import com.melravo.sdk.mediation.AdProvider;
import com.melravo.sdk.mediation.AdType;
import com.melravo.sdk.mediation.AdUnitType;
import com.melravo.sdk.mediation.AppMediationSettings;
import com.melravo.sdk.mediation.BidderTokenSource;
import settings.AdColonyProviderSettings;
import ads.AdListenerConfig;
import mediation.events.AdEventReporter;

public class AdmobInterstitialProvider extends InterstitialAdLoadCallback implements AdProvider, BidderTokenSource, Proguard.KeepMethods {

    /**
     * Chooses both the request builder and getName: ADMOB, or anything else treated as Ad Manager.
     */
    private final AdNetworkType adNetworkType;
    private final String adUnitId;
    /**
     * Used only by onAdFailedToLoad, to record the raw Google error code.
     */
    private final AdEventReporter eventTracker;
    private final AdListenerConfig providerListener;
    private final AppMediationSettings settings;
    private final AdUnitType adUnitType;
    /**
     * The app listener from the settings; onAdFailedToLoad reports load failures to it.
     */
    private AdListener listener;
    /**
     * Set only by onAdLoaded; null until a load succeeds and again once showAd takes it, which
     * showAd reports as "not loaded".
     */
    private InterstitialAd interstitialAd;
    private final Context context;

    public AdmobInterstitialProvider(AdColonyProviderSettings providerSettings, AdEventReporter eventTracker, AdListenerConfig providerListener) {
        adNetworkType = providerSettings.adNetworkType;
        adUnitId = providerSettings.adUnitId;
        adUnitType = providerSettings.adUnitType;
        settings = providerSettings.mediationSettings;
        this.eventTracker = eventTracker;
        this.providerListener = providerListener;
        listener = providerSettings.listener;
        context = providerSettings.context;
        // With the on-construction policy the SDK starts here with the application context; the
        // first-load policy starts it in load instead, and repeat calls are ignored.
        if(AdNetworkInitializationMode.INIT_AD_NETWORKS_ON_CONSTRUCTION == settings.getAdNetworksInitializationPolicy()) {
            AdmobAdRequests.initialize(providerSettings.context.getApplicationContext());
        }
    }

    public static String getSdkVersion() {
        return AdmobAdRequests.getSdkVersion();
    }

    @Override
    public void destroy() {
        providerListener.destroy();
    }

    public AdType getAdType() {
        return AdType.INTERSTITIAL;
    }

    @Override
    public String getBidderToken() {
        // Blocks for up to 10 seconds and may return null.
        return AdmobAdRequests.generateBidderToken(context, AdFormat.INTERSTITIAL);
    }

    @Override
    public String getName() {
        // Any network type other than ADMOB reports "GAM".
        return adNetworkType == AdNetworkType.ADMOB ? "Admob" : "GAM";
    }

    @Override
    public void load(Context context, AdLoadCallback callback) {
        // All work runs on the UI thread; any throw, including one from request building, is
        // logged, reported and turned into INTERNAL_ERROR on the provider listener instead of
        // escaping.
        AppUtil.runOnUiThread(() -> {
            try {
                Logger.logLoad();
                if (AdNetworkInitializationMode.INIT_AD_NETWORKS_ON_FIRST_LOAD == settings.getAdNetworksInitializationPolicy()) {
                    AdmobAdRequests.initialize(context.getApplicationContext());
                }
                // onLoadCalled fires before the request is built, so an internal error raised
                // while building still follows it.
                providerListener.onLoadCalled();

                // AdManagerAdRequest extends AdRequest, so either builder's result fits this
                // variable.
                AdRequest adRequest = adNetworkType == AdNetworkType.ADMOB ? AdmobAdRequests.buildAdRequest(context, getAdType(), adUnitType, settings, callback)
                        : AdmobAdRequests.buildGamRequest(context, getAdType(), adUnitType, settings, callback);

                // Passing this routes the result to onAdLoaded or onAdFailedToLoad below.
                InterstitialAd.load(context, adUnitId, adRequest, this);

            } catch (Throwable t) {
                Logger.logError("error: ", t);
                ErrorReporter.getInstance().reportException(HandledExceptionKeys.FAILED_LOADING_ADD, t);
                providerListener.onInternalError(AdError.INTERNAL_ERROR.name());
            }
        });
    }

    /**
     * Logs the mapped error, records an "OF" event with the raw code, then posts the failure to
     * the app listener on the UI thread. If mapping or logging throws, the listener still receives
     * INTERNAL_ERROR, and exceptions from the listener are reported, not rethrown. The provider
     * listener is not told of load failures here.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        try {
            int code = loadAdError.getCode();
            AdError adError = AdmobAdRequests.toAdError(code);
            Logger.logLoadFailed(adError.name());
            eventTracker.logEvent("OF", "re", code);
            if (listener != null) {
                AppUtil.runOnUiThread(() -> {
                    try {
                        listener.onFailedToLoad(adError);
                    } catch (Throwable t) {
                        ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
                    }
                });
            }
        } catch (Throwable t) {
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
            if (listener != null) {
                AppUtil.runOnUiThread(() -> {
                    try {
                        listener.onFailedToLoad(AdError.INTERNAL_ERROR);
                    } catch (Throwable t2) {
                        ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t2);
                    }
                });
            }
        }
    }

    /**
     * Requires an Activity; show-start is reported before the loaded check, so a "not loaded"
     * failure always follows onShowCalled.
     */
    @Override
    public void showAd(Context context) {
        Logger.checkArgument(context instanceof Activity, "Context must be activity!");
        providerListener.onShowCalled();

        if(interstitialAd == null) {
            providerListener.onShowFailed("not loaded");
            return;
        }

        // An ad shows once: the field is cleared, so a second show without a new load reports
        // "not loaded".
        InterstitialAd interstitialAd = this.interstitialAd;
        this.interstitialAd = null;
        // The callback is attached before show so that open, impression, click, close and
        // show-failure events reach the provider listener; show failures are mapped the same way
        // as load errors.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                providerListener.onClicked();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                providerListener.onClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                providerListener.onShowFailed(AdmobAdRequests.toAdError(adError.getCode()).name());
            }

            @Override
            public void onAdImpression() {
                providerListener.onImpression();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                providerListener.onOpened();
            }
        });

        // The cast relies on the Activity check at the top of the method.
        interstitialAd.show((Activity) context);
    }

    /**
     * A new ad replaces any stored one that was never shown; it is stored before onLoaded so a
     * show triggered from that callback finds it.
     */
    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
        providerListener.onLoaded();
    }
}
