/*
 * Adapts an Audience Network RewardedVideoAd to the mediation AdProvider contract and serves
 * bidder tokens. Each load() creates a fresh ad with its own anonymous RewardedVideoAdListener
 * that forwards SDK events to the shared AdListenerConfig. The openedReported flag is reset on
 * every load and merges impression and completion into a single onOpenedWithImpression for each
 * ad. showAd() and destroy() act on the ad from the latest load. Exceptions in load, show, destroy
 * and the impression and completion callbacks are caught and passed to ErrorReporter.
 */
package com.melravo.sdk.providers.facebook;

import android.content.Context;

import app.config.SdkPrefs;
import app.util.ErrorReporter;
import app.util.Logger;

import com.facebook.ads.Ad;
import com.facebook.ads.AdSettings;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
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

import java.util.concurrent.atomic.AtomicBoolean;

public class FacebookRewardedVideoProvider implements AdProvider, BidderTokenSource, Proguard.KeepMethods {

    private final AdListenerConfig listener;
    private final Context appContext;
    private final String placementId;
    /**
     * Ensures onOpenedWithImpression fires at most once per loaded ad, whichever of impression or
     * completion comes first.
     */
    private final AtomicBoolean openedReported = new AtomicBoolean(false);
    private final AppMediationSettings settings;
    private RewardedVideoAd rewardedVideoAd;
    private String bidderToken;

    @SuppressWarnings("unused")
    public static String getSdkVersion() {
        return FacebookSdkHelper.getSdkVersion();
    }

    /**
     * load() creates every ad through this public method, so an override decides which
     * RewardedVideoAd instance gets the listener and the load call.
     */
    public RewardedVideoAd createRewardedAdInstance(
            final Context context,
            final String placementId) {
        return new RewardedVideoAd(context, placementId);
    }


    /**
     * The application context is kept for bidder tokens; eager initialization runs only under
     * INIT_AD_NETWORKS_ON_CONSTRUCTION and uses the context given in settings.
     */
    public FacebookRewardedVideoProvider(final AdColonyProviderSettings settings, final AdListenerConfig listenerConfig) {
        this.appContext = settings.context.getApplicationContext();
        this.placementId = settings.adUnitId;
        this.settings = settings.mediationSettings;
        if (AdNetworkInitializationMode.INIT_AD_NETWORKS_ON_CONSTRUCTION == this.settings.getAdNetworksInitializationPolicy()) {
            FacebookSdkHelper.initialize(settings.context);
        }
        this.listener = listenerConfig;
    }

    @Override
    public String getName() {
        return "Facebook";
    }

    /**
     * Returns the same string the factory passes as the listener-config name for rewarded-video
     * providers.
     */
    public String name() {
        return "FacebookRewardedVideoProvider";
    }

    @Override
    public void destroy() {
        // listener.destroy() runs outside the try, so only a failure while destroying the ad is
        // caught and reported.
        listener.destroy();
        try {
            if (rewardedVideoAd != null) {
                Logger.info("Destroying: " + rewardedVideoAd.getClass().getSimpleName());
                rewardedVideoAd.destroy();
            }
        } catch (Throwable e) {
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.FAILED_DESTROYING_ADD, e);
        }
    }

    public AdType getAdType() {
        return AdType.REWARDED_VIDEO;
    }

    @Override
    public String getBidderToken() {
        // A non-null token is cached for the provider's lifetime; a null result is fetched again
        // on the next call.
        if (bidderToken != null) {
            return bidderToken;
        } else {
            bidderToken = BidderTokenProvider.getBidderToken(appContext);
        }
        return bidderToken;
    }

    @Override
    public void load(final Context activityContext, final AdLoadCallback adLoadCallback) {
        try {
            Logger.trace();
            listener.onLoadCalled();
            // Repeated calls are harmless, because FacebookSdkHelper.initialize does real work
            // only on the first call in the process.
            if (AdNetworkInitializationMode.INIT_AD_NETWORKS_ON_FIRST_LOAD == settings.getAdNetworksInitializationPolicy()) {
                FacebookSdkHelper.initialize(activityContext);
            }
            String userCountryCode = SdkPrefs.getInstance(activityContext).getUserCountryCode();
            // Consent is checked before country: restricted consent sets "LDU" with zeros for
            // country and state, US users otherwise get an empty list, and everyone else keeps the
            // current global settings.
            if (Pam.getPrivacyConsent() == Pam.PrivacyConsent.RESTRICTED) {
                AdSettings.setDataProcessingOptions(new String[]{"LDU"}, 0, 0);

            } else if ("US".equals(userCountryCode)) {
                AdSettings.setDataProcessingOptions(new String[]{});
            }
            // The flag must be cleared for each new ad; otherwise, once the first ad reported
            // opened, the flag would stay true and no later ad could fire onOpenedWithImpression.
            openedReported.set(false);
            // The previous ad is destroyed before the new one replaces it.
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy();
            }
            rewardedVideoAd = createRewardedAdInstance(activityContext, placementId);
            RewardedVideoAd.RewardedVideoAdLoadConfigBuilder builder =
                    rewardedVideoAd.buildLoadAdConfig().withAdListener(new RewardedVideoAdListener() {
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
                            // Rewarded Video View failed to load with error message
                            Logger.debug("failed with code: " + error.getErrorMessage());
                            // For example, code 1002 maps to LOAD_TOO_FREQUENTLY and produces the
                            // reason "1002:" followed by the SDK message; unlisted codes map to
                            // UNKNOWN.
                            com.melravo.sdk.mediation.AdError adError = FacebookSdkHelper.toAdError(error.getErrorCode());
                            final String failureReason = error.getErrorCode() + ":" + error.getErrorMessage();
                            listener.onFailedToLoad(failureReason, adError);
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            try {
                                Logger.trace();
                                // getAndSet flips the flag atomically, so only the first caller
                                // sees false; with impression then completion, opened fires here
                                // once and completion fires only onRewardedVideoCompleted.
                                if (openedReported.getAndSet(true) == false) {
                                    listener.onOpenedWithImpression();
                                }
                            } catch (Throwable e) {
                                ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, e);
                            }
                        }

                        @Override
                        public void onRewardedVideoClosed() {
                            // Closing does not touch openedReported, so an ad that closes before
                            // any impression or completion never reports opened.
                            listener.onClosed();
                        }

                        @Override
                        public void onRewardedVideoCompleted() {
                            try {
                                Logger.trace();
                                // If completion arrives with no earlier impression, opened is
                                // reported here first, so the listener always receives opened
                                // before completed.
                                if (openedReported.getAndSet(true) == false) {
                                    listener.onOpenedWithImpression();
                                }
                                listener.onRewardedVideoCompleted();
                            } catch (Throwable e) {
                                Logger.error("error: ", e);
                                ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, e);
                            }
                        }
                    });
            // The callback's id, when present, is sent as the bid payload; without one the load is
            // made without a bid.
            if (AdLoadCallback.hasId(adLoadCallback)) {
                builder.withBid(AdLoadCallback.idOf(adLoadCallback));
            }
            // The result arrives asynchronously through the listener's onAdLoaded or onError.
            rewardedVideoAd.loadAd(builder.build());

        } catch (Throwable e) {
            Logger.error("error:", e);
            // Setup exceptions are passed to the listener as INTERNAL_ERROR with UNKNOWN before
            // being reported.
            listener.onFailedToLoad(AdError.INTERNAL_ERROR.name(), AdError.UNKNOWN);
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.FAILED_LOADING_ADD, e);
        }
    }

    @Override
    public void showAd(Context activityContext) {
        Logger.trace();
        try {
            listener.onShowCalled();
            // Calling showAd before any load leaves rewardedVideoAd null; the exception is caught
            // below and reported as an "exception" show failure.
            if (rewardedVideoAd.isAdLoaded()) {
                if (!rewardedVideoAd.isAdInvalidated()) {

                    rewardedVideoAd.show();
                } else {
                    listener.onShowFailed("ad expired");
                }
            } else {
                listener.onShowFailed("not loaded");
            }

        } catch (Throwable e) {
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.FAILED_SHOWING_ADD, e);
            listener.onShowFailed("exception");
        }
    }
}
