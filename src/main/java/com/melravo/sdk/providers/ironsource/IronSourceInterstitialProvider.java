/*
 * Adapts one IronSource interstitial instance to the mediation AdProvider contract. The instance
 * id, the third colon-separated part of the ad unit id, forms the single AdRequest used for every
 * helper call. Unit type and initialization policy decide whether the shared IronSourceHelper is
 * initialized in the constructor or on first load. load registers this object as the helper's
 * listener, and the helper's callbacks return through the IronSourceExtendedAdListener methods,
 * which relay them to the AdListenerConfig.
 */
package com.melravo.sdk.providers.ironsource;

import android.app.Activity;
import android.content.Context;

import app.util.ErrorReporter;
import app.util.Logger;

import com.melravo.sdk.common.HandledExceptionKeys;
import com.melravo.sdk.common.Proguard;
import com.melravo.sdk.mediation.AdError;
import com.melravo.sdk.mediation.AdLoadCallback;
import com.melravo.sdk.mediation.AdNetworkInitializationMode;
import com.melravo.sdk.mediation.AdProvider;
import com.melravo.sdk.mediation.AdType;
import com.melravo.sdk.mediation.AdUnitType;
import com.melravo.sdk.mediation.AppMediationSettings;
import com.melravo.sdk.mediation.BidderTokenSource;
import com.melravo.sdk.mediation.Reward;

import ads.AdListenerConfig;
import settings.AdColonyProviderSettings;

public class IronSourceInterstitialProvider implements AdProvider, BidderTokenSource, IronSourceHelper.IronSourceExtendedAdListener, Proguard.KeepMethods {
    private final String adUnitId;
    private final AdType adType = AdType.INTERSTITIAL;
    private final AdListenerConfig listener;
    private final AdRequest adRequest;
    private final String instanceId;
    private final AppMediationSettings settings;
    /**
     * Application context kept for bidding-token polling, so getBidderToken does not depend on the
     * Activity passed at construction.
     */
    private final Context appContext;

    public IronSourceInterstitialProvider(AdColonyProviderSettings providerSettings, AdListenerConfig listenerConfig) {
        this.adUnitId = providerSettings.adUnitId;
        // Throws when the ad unit id has fewer than three colon-separated parts, so a malformed id
        // fails construction.
        instanceId = IronSourceHelper.extractInstanceId(providerSettings.adUnitId);
        this.adRequest = new AdRequest(adType, instanceId);
        settings = providerSettings.mediationSettings;
        this.listener = listenerConfig;
        appContext = providerSettings.context.getApplicationContext();
        // With neither an auction unit nor on-construction policy, initialization waits for load,
        // which applies only to the on-first-load policy.
        if (providerSettings.adUnitType == AdUnitType.AUCTION) { // auctions are always initialized on construction
            initializeSDK(providerSettings.context);
        } else if (AdNetworkInitializationMode.INIT_AD_NETWORKS_ON_CONSTRUCTION == settings.getAdNetworksInitializationPolicy()) {
            initializeSDK(providerSettings.context);
        }
    }

    private void initializeSDK(Context context) {
        Logger.check(context instanceof Activity, "Context must be activity!");
        Logger.info("Initializing IronSource SDK");
        // Passes the full ad unit id, while requests use only the instance id; the cast throws
        // ClassCastException for a non-Activity context.
        IronSourceHelper.getInstance().init((Activity) context, adUnitId);
    }

    @Override
    public String getName() {
        return "IronSource";
    }

    @Override
    public void destroy() {
        listener.destroy();
    }

    public AdType getAdType() {
        return adType;
    }

    @Override
    public String getBidderToken() {
        // Blocks up to about two seconds and may return null when no token appears in time.
        return IronSourceHelper.getBiddingToken(appContext);
    }

    @Override
    public void load(Context context, AdLoadCallback adLoadCallback) {
        Logger.verbose(adUnitId + ":" + instanceId);
        try {
            listener.onLoadCalled();
            // Runs on every load under this policy; the helper's init ignores all but the first
            // call.
            if (AdNetworkInitializationMode.INIT_AD_NETWORKS_ON_FIRST_LOAD == settings.getAdNetworksInitializationPolicy()) {
                initializeSDK(context);
            }
            // The id from AdLoadCallback.idOf goes in as ad markup, so a null id selects the plain
            // load path.
            IronSourceHelper.getInstance().load(context, adRequest, this, AdLoadCallback.idOf(adLoadCallback));
        } catch (Throwable th) {
            Logger.error("error: ", th);
            // Any exception from setup or the helper load becomes an internal error carrying the
            // exception message.
            listener.onInternalError("EXCEPTION:" + th.getMessage());
        }
    }

    @Override
    public void onClicked() {
        listener.onClicked();
    }

    @Override
    public void onClosed() {
        listener.onClosed();
    }

    @Override
    public void onFailedToLoad(AdError adError) {
        // Without detail from the caller, the message defaults to "UNKNOWN".
        onFailedToLoad(adError, "UNKNOWN");
    }

    @Override
    public void onFailedToShow(AdError adError) {
        onFailedToShow(adError, "UNKNOWN");
    }

    @Override
    public void onImpression() {
        listener.onImpression();
    }

    @Override
    public void onLoaded(String buyerId) {
        listener.onLoaded();
    }

    @Override
    public void onNoLongerAvailable() {
    }

    @Override
    public void onOpened() {
        listener.onOpened();
    }

    @Override
    public void onRewardedVideoCompleted(Reward reward) {
        // no rewarded ads here.
    }

    @Override
    public void showAd(Context context) {
        try {
            Logger.verbose(adUnitId + ":" + instanceId);
            listener.onShowCalled();
            // Checking readiness first turns an unloaded ad into a "not ready" failure instead of
            // a silent show call.
            if (!IronSourceHelper.getInstance().isReady(adRequest)) {
                Logger.trace("Not available");
                listener.onShowFailed("not ready");
                return;
            }
            IronSourceHelper.getInstance().show(adRequest);
        } catch (Throwable th) {
            // Exceptions, including IllegalStateException from isReady, are reported and surfaced
            // as a show failure with their message.
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.FAILED_SHOWING_ADD, th);
            listener.onShowFailed(th.getMessage());
        }
    }

    @Override
    public void onFailedToLoad(AdError adError, String publisherMessage) {
        // Load failures reach the listener as internal errors; only the message is forwarded and
        // the AdError is dropped.
        listener.onInternalError(publisherMessage);
    }

    @Override
    public void onFailedToShow(AdError adError, String publisherMessage) {
        try {
            Logger.verbose(adUnitId + ":" + instanceId + ": " + adError.name());

            // For example SHOW_FAILED with "1022:msg" becomes "AdError: SHOW_FAILED,
            // InternalError: 1022:msg".
            final String errorMessage = String.format("AdError: %s, InternalError: %s", adError.name(), publisherMessage);
            listener.onShowFailed(errorMessage);
        } catch (Throwable th) {
            // A failure while reporting is only sent to ErrorReporter and never rethrown into the
            // IronSource callback.
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, th);
        }
    }

}
