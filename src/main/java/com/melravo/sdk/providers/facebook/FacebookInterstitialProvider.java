/*
 * Adapts an Audience Network InterstitialAd to the mediation AdProvider contract and forwards each
 * SDK event to the AdListenerConfig supplied at construction. The class is its own
 * InterstitialAdListener, so the SDK's loaded, error, displayed, impression, click and dismiss
 * callbacks all pass through the on* methods straight to that listener. load() may initialize the
 * SDK, sets data-processing options from consent and country, replaces any earlier ad and starts
 * an asynchronous load. showAd() and destroy() act on whichever ad the latest load created.
 * Exceptions in load, show and destroy are caught and reported; load and show failures also become
 * listener failure callbacks.
 */
package com.melravo.sdk.providers.facebook;

import android.content.Context;

import app.config.SdkPrefs;
import app.util.ErrorReporter;
import app.util.Logger;

import com.facebook.ads.Ad;
import com.facebook.ads.AdSettings;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.melravo.sdk.common.HandledExceptionKeys;
import com.melravo.sdk.common.Proguard;
import com.melravo.sdk.mediation.AdError;
import com.melravo.sdk.mediation.AdLoadCallback;
import com.melravo.sdk.mediation.AdNetworkInitializationMode;
import com.melravo.sdk.mediation.AdProvider;
import com.melravo.sdk.mediation.AdType;
import com.melravo.sdk.mediation.AppMediationSettings;
import com.melravo.sdk.mediation.BidderTokenSource;
import com.melravo.sdk.mediation.Pam;
import ads.AdListenerConfig;
import settings.AdColonyProviderSettings;

public class FacebookInterstitialProvider implements AdProvider, BidderTokenSource, InterstitialAdListener, Proguard.KeepMethods {

    private final AdListenerConfig listener;
    private final Context appContext;
    private final String placementId;
    private final AppMediationSettings settings;

    private InterstitialAd interstitialAd;
    private String bidderToken;

    /**
     * The application context is kept for bidder-token requests, while eager SDK initialization
     * uses the caller's context and happens only under INIT_AD_NETWORKS_ON_CONSTRUCTION.
     */
    public FacebookInterstitialProvider(final AdColonyProviderSettings settings, final AdListenerConfig listenerConfig) {
        this.appContext = settings.context.getApplicationContext();
        this.placementId = settings.adUnitId;
        this.settings = settings.mediationSettings;
        this.listener = listenerConfig;
        if (AdNetworkInitializationMode.INIT_AD_NETWORKS_ON_CONSTRUCTION == this.settings.getAdNetworksInitializationPolicy()) {
            FacebookSdkHelper.initialize(settings.context);
        }
    }

    @Override
    public String getName() {
        return "Facebook";
    }

    @Override
    public void destroy() {
        // listener.destroy() sits outside the try, so only a failure while destroying the ad
        // itself is caught and reported.
        listener.destroy();
        try {
            if (interstitialAd != null) {
                Logger.info("Destroying: " + interstitialAd.getClass().getSimpleName());
                interstitialAd.destroy();
            }
        } catch (Throwable e) {
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.FAILED_DESTROYING_ADD, e);
        }
    }

    public AdType getAdType() {
        return AdType.INTERSTITIAL;
    }

    /**
     * load() obtains every new ad through this public method, so overriding it changes which
     * InterstitialAd instance gets configured and loaded.
     */
    public InterstitialAd createInterstitialAdInstance(
            final Context context,
            final String placementId) {
        return new InterstitialAd(context, placementId);
    }

    @Override
    public String getBidderToken() {
        // The first non-null token is cached for later calls; a null result is not cached, so the
        // next call asks the SDK again.
        if (bidderToken != null) {
            return bidderToken;
        } else {
            bidderToken = BidderTokenProvider.getBidderToken(appContext);
        }
        return bidderToken;
    }

    @Override
    public void load(Context activityContext, AdLoadCallback adLoadCallback) {
        try {
            Logger.trace();
            listener.onLoadCalled();
            // Under INIT_AD_NETWORKS_ON_FIRST_LOAD initialization is attempted on every load, but
            // FacebookSdkHelper.initialize does real work only once per process.
            if (AdNetworkInitializationMode.INIT_AD_NETWORKS_ON_FIRST_LOAD == settings.getAdNetworksInitializationPolicy()) {
                FacebookSdkHelper.initialize(activityContext);
            }
            String userCountryCode = SdkPrefs.getInstance(activityContext).getUserCountryCode();
            // Restricted consent takes priority over country; a US user with other consent gets an
            // empty option list, and any other country leaves the global AdSettings as earlier
            // calls set them.
            if (Pam.getPrivacyConsent() == Pam.PrivacyConsent.RESTRICTED) {
                AdSettings.setDataProcessingOptions(new String[]{"LDU"}, 0, 0);

            } else if ("US".equals(userCountryCode)) {
                AdSettings.setDataProcessingOptions(new String[]{});
            }
            // Each load creates a new ad; the previous one is destroyed first.
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            interstitialAd = createInterstitialAdInstance(activityContext, placementId);
            InterstitialAd.InterstitialAdLoadConfigBuilder builder = interstitialAd.buildLoadAdConfig().withAdListener(this);
            // When the callback carries an id it is attached as the bid payload; otherwise the ad
            // loads without one.
            if (AdLoadCallback.hasId(adLoadCallback)) {
                builder.withBid(AdLoadCallback.idOf(adLoadCallback));
            }
            // loadAd is asynchronous; the outcome arrives later through onAdLoaded or onError on
            // this object.
            interstitialAd.loadAd(builder.build());

        } catch (Throwable e) {
            Logger.error("error:", e);
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.FAILED_LOADING_ADD, e);
            // Any exception thrown while preparing the load is reported with the name
            // INTERNAL_ERROR as the reason and UNKNOWN as the error.
            listener.onFailedToLoad(AdError.INTERNAL_ERROR.name(), AdError.UNKNOWN);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        listener.onClicked();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        listener.onLoaded();
    }

    @Override
    public void onError(final Ad ad, final com.facebook.ads.AdError error) {
        Logger.debug("failed with code: " + error.getErrorMessage());
        // For example, SDK code 1001 maps to NO_FILL, and the reason string becomes "1001:"
        // followed by the SDK message.
        com.melravo.sdk.mediation.AdError adError = FacebookSdkHelper.toAdError(error.getErrorCode());
        final String failureReason = error.getErrorCode() + ":" + error.getErrorMessage();
        listener.onFailedToLoad(failureReason, adError);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        listener.onClosed();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        listener.onOpened();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        listener.onImpression();
    }

    @Override
    public void showAd(Context activityContext) {
        Logger.trace();
        try {
            listener.onShowCalled();
            // If showAd runs before any load, interstitialAd is null; the exception is caught
            // below and reported as an "exception" show failure.
            if (interstitialAd.isAdLoaded()) {
                if (!interstitialAd.isAdInvalidated()) {
                    interstitialAd.show();
                } else {
                    listener.onShowFailed("ad expired");
                }
            } else {
                listener.onShowFailed("not loaded");
            }
        } catch (Throwable e) {
            Logger.error("error:", e);
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.FAILED_SHOWING_ADD, e);
            listener.onShowFailed("exception");
        }
    }

}
