/*
 * Adapts AdColony interstitial and rewarded-video ads to the AdProvider contract, forwarding each
 * AdColony callback to an AdListenerConfig. Depending on the mediation settings' initialization
 * policy, AdColonySdkManager is initialized in the constructor or on load. load registers an
 * anonymous AdColonyInterstitialHandler for the zone through AdColonySdkManager; a filled request
 * stores the ad in the interstitial field, which showAd checks and shows and destroy releases.
 * getBidderToken blocks for up to ten seconds waiting for AdColony signals.
 */
package com.melravo.sdk.providers.adcolony;

import android.content.Context;

import ads.AdListenerConfig;
import network.ConnectionTypeProvider;
import settings.AdColonyProviderSettings;
import app.util.ErrorReporter;
import app.util.Logger;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonySignalsListener;
import com.adcolony.sdk.AdColonyZone;
import com.melravo.sdk.common.HandledExceptionKeys;
import com.melravo.sdk.common.Proguard;
import com.melravo.sdk.mediation.AdError;
import com.melravo.sdk.mediation.AdLoadCallback;
import com.melravo.sdk.mediation.AdNetworkInitializationMode;
import com.melravo.sdk.mediation.AdProvider;
import com.melravo.sdk.mediation.AdType;
import com.melravo.sdk.mediation.AppMediationSettings;
import com.melravo.sdk.mediation.BidderTokenSource;
import com.melravo.sdk.mediation.Reward;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class AdColonyFullScreenAdProvider implements AdProvider, BidderTokenSource, Proguard.KeepMethods {
    public static String getSdkVersion() {
        return AdColony.getSDKVersion();
    }

    private final AdListenerConfig listener;
    private final String zoneId;
    private final int maxAttempts = 10;
    private final AdType adType;
    /**
     * Most recently filled ad; replaced in onRequestFilled and read by showAd and destroy.
     */
    private AdColonyInterstitial interstitial;
    private final AppMediationSettings mediationSettings;
    private final String appId;

    @Override
    public void destroy() {
        listener.destroy();
        if (interstitial != null) {
            interstitial.destroy();
        }
    }

    public AdType getAdType() {
        return adType;
    }


    @Override
    public String getBidderToken() {
        // The latch turns AdColony's asynchronous signal collection into a blocking call; a
        // failure, the ten-second timeout or an interrupt all leave the reference null, so the
        // caller gets null instead of an exception.
        final AtomicReference<String> tokenRef = new AtomicReference<String>(null);
        final CountDownLatch latch = new CountDownLatch(1);
        AdColony.collectSignals(new AdColonySignalsListener() {
            @Override
            public void onSuccess(String signals) {
                tokenRef.set(signals);
                latch.countDown();
            }

            @Override
            public void onFailure() {
                latch.countDown();
            }
        });

        try {
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, e);
        }

        return tokenRef.get();
    }

    @Override
    public void load(final Context context, AdLoadCallback loadCallback) {
        try {
            Logger.assertMainThread();
            listener.onLoadCalled();
            // With the first-load policy the SDK is initialized here; initialize returns early
            // after its first call, so calling it on every load is harmless.
            AdNetworkInitializationMode initMode = mediationSettings.getAdNetworksInitializationPolicy();
            if (AdNetworkInitializationMode.INIT_AD_NETWORKS_ON_FIRST_LOAD == initMode) {
                AdColonySdkManager.initialize(context, appId, mediationSettings.isInTestMode());
            }
            AdColonyInterstitialHandler interstitialHandler = new AdColonyInterstitialHandler() {
                @Override
                void onLoadFailed(String reason) {
                    // Called by AdColonySdkManager when the request cannot be made at all,
                    // reported as an internal error rather than a no-fill.
                    listener.onInternalError(reason);
                }

                @Override
                public void onClicked(AdColonyInterstitial ad) {
                    listener.onClicked();
                }

                @Override
                public void onClosed(AdColonyInterstitial ad) {
                    listener.onClosed();
                }

                @Override
                public void onExpiring(AdColonyInterstitial ad) {
                    // An expiring ad is reported as no longer available; the field still holds it,
                    // and showAd rejects it through isExpired.
                    listener.onNoLongerAvailable();
                }

                @Override
                public void onLeftApplication(AdColonyInterstitial ad) {
                }

                @Override
                public void onOpened(AdColonyInterstitial ad) {
                    listener.onOpenedWithImpression();
                }

                @Override
                public void onRequestFilled(AdColonyInterstitial ad) {
                    Logger.assertMainThread();
                    // A null fill is treated as an internal error instead of a successful load.
                    if (ad == null) {
                        listener.onInternalError("Loaded ad is null");
                    } else {
                        listener.onLoaded();
                        // The new ad replaces the field; the earlier one is destroyed first.
                        if (interstitial != null) {
                            interstitial.destroy();
                        }
                        interstitial = ad;
                    }
                }

                @Override
                public void onRequestNotFilled(AdColonyZone zone) {
                    // A zone with no fill is reported with its zone ID and NO_FILL.
                    listener.onFailedToLoad(zone.getZoneID(), AdError.NO_FILL);
                }

                @Override
                void onReward(AdColonyReward reward) {
                    Logger.assertMainThread();

                    // Rewards are expected only for rewarded-video providers; an unsuccessful
                    // reward is logged and dropped.
                    Logger.checkArgument(adType == AdType.REWARDED_VIDEO);
                    if (reward.success()) {
                        // The amount is passed as text; e.g. name "coins" with amount 5 becomes
                        // Reward("coins", "5").
                        listener.onRewardedVideoCompleted(new Reward(reward.getRewardName(), String.valueOf(reward.getRewardAmount())));
                    } else {
                        Logger.debug(getName() + ": on reward called with success == false. Returning.");
                    }
                }

                @Override
                public void onIAPEvent(AdColonyInterstitial ad, String productId, int engagementType) {
                }
            };

            // Registering the handler replaces any earlier one for the same zone, so rewards go to
            // the handler of the latest load; the request ID is taken from the load callback.
            AdColonySdkManager.requestAd(zoneId, interstitialHandler, AdLoadCallback.idOf(loadCallback));
        } catch (Throwable t) {
            // Any failure is reported and turned into an internal error, so load does not throw to
            // its caller.
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
            listener.onInternalError("EXCEPTION:" + t.getMessage());
        }
    }

    /**
     * Shows an AdColony Interstitial ad.
     */

    @Override
    public void showAd(Context context) {
        try {
            Logger.assertMainThread();
            listener.onShowCalled();
            // Checks run in order: no ad gives "not ready", then an expired ad, then no network,
            // and only then show, whose false result is also a failure.
            if (interstitial != null) {
                if (interstitial.isExpired()) {
                    listener.onShowFailed("ad expired");
                    return;
                }
                if (!ConnectionTypeProvider.isNetworkAvailable(context)) {
                    listener.onShowFailed("is offline");
                    return;
                }
                if (!interstitial.show()) {
                    listener.onShowFailed("show returned error");
                }
            } else {
                listener.onShowFailed("not ready");
            }
        } catch (Throwable t) {
            // Any exception while showing is logged, reported and surfaced as a show failure.
            Logger.error("error:", t);
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.FAILED_SHOWING_ADD, t);
            listener.onShowFailed("EXCEPTION: ");
        }

    }

    public AdColonyFullScreenAdProvider(AdColonyProviderSettings settings, AdListenerConfig listener) {
        this.adType = settings.adType;
        this.appId = settings.appId;
        this.zoneId = settings.adUnitId;
        this.mediationSettings = settings.mediationSettings;
        AdNetworkInitializationMode initMode = mediationSettings.getAdNetworksInitializationPolicy();
        // With the construction policy the SDK is initialized here from settings.context, which
        // initialize requires to be an Activity.
        if (AdNetworkInitializationMode.INIT_AD_NETWORKS_ON_CONSTRUCTION == initMode) {
            AdColonySdkManager.initialize(settings.context, appId, settings.mediationSettings.isInTestMode());
        }
        this.listener = listener;
    }

    @Override
    public String getName() {
        return "AdColony";
    }
}
