/*
 * Adapts one IronSource rewarded-video instance to the mediation AdProvider contract. It builds a
 * fixed AdRequest from the instance id, the third colon-separated part of the ad unit id.
 * Depending on unit type and initialization policy it initializes the shared IronSourceHelper in
 * the constructor or on first load. load registers this object as the helper's listener. The
 * helper's callbacks come back through the IronSourceExtendedAdListener methods and go on to the
 * AdListenerConfig. A completed video is reported there without forwarding the reward object.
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

import mediation.events.AdEventReporter;
import ads.AdListenerConfig;
import settings.AdColonyProviderSettings;

public class IronSourceRewardedVideoProvider implements AdProvider, BidderTokenSource, IronSourceHelper.IronSourceExtendedAdListener, Proguard.KeepMethods {

    private final String adUnitId;
    private final AdType adType = AdType.REWARDED_VIDEO;

    private final AdListenerConfig listener;
    private final AdRequest adRequest;
    private final String instanceId;
    private final AppMediationSettings settings;
    /**
     * Application context used only for bidding-token polling, independent of the Activity passed
     * at construction.
     */
    private final Context appContext;


    /**
     * Reports the IronSource SDK version through the helper, without needing an instance.
     */
    public static String getSdkVersion() {
        return IronSourceHelper.getSdkVersion();
    }

    public IronSourceRewardedVideoProvider(AdColonyProviderSettings providerSettings, AdEventReporter adEventReporter, AdListenerConfig listenerConfig) {
        adUnitId = providerSettings.adUnitId;
        // Throws when the ad unit id has fewer than three colon-separated parts, so a malformed id
        // fails construction.
        instanceId = IronSourceHelper.extractInstanceId(providerSettings.adUnitId);
        adRequest = new AdRequest(adType, instanceId);
        settings = providerSettings.mediationSettings;
        listener = listenerConfig;
        appContext = providerSettings.context.getApplicationContext();
        // When neither branch applies, initialization happens in load, and only under the
        // on-first-load policy.
        if (providerSettings.adUnitType == AdUnitType.AUCTION) { // auctions are always initialized on construction
            initializeSDK(providerSettings.context);
        } else if (AdNetworkInitializationMode.INIT_AD_NETWORKS_ON_CONSTRUCTION == settings.getAdNetworksInitializationPolicy()) {
            initializeSDK(providerSettings.context);
        }
    }

    private void initializeSDK(Context context) {
        Logger.check(context instanceof Activity, "Context must be activity!");
        Logger.info("Initializing IronSource SDK");
        // Passes the full ad unit id, not the instance id; the cast throws ClassCastException for
        // a non-Activity context.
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
        // Blocks up to about two seconds and can return null if no token appears in time.
        return IronSourceHelper.getBiddingToken(appContext);
    }

    @Override
    public void load(Context context, AdLoadCallback adLoadCallback) {
        try {
            Logger.verbose(adUnitId + ":" + instanceId);
            listener.onLoadCalled();

            // Repeated on every load under this policy; the helper's init does the work only once.
            if (AdNetworkInitializationMode.INIT_AD_NETWORKS_ON_FIRST_LOAD == settings.getAdNetworksInitializationPolicy()) {
                initializeSDK(context);
            }

            // The id from AdLoadCallback.idOf is passed as ad markup; null means a plain load by
            // instance id.
            IronSourceHelper.getInstance().load(context, adRequest, this, AdLoadCallback.idOf(adLoadCallback));
        } catch (Throwable th) {
            Logger.error("error: ", th);
            // Unlike the interstitial provider, the exception message is not passed on; the
            // listener gets only the name of INTERNAL_ERROR.
            listener.onInternalError(AdError.INTERNAL_ERROR.name());
        }
    }

    @Override
    public void onClicked() {
        Logger.verbose(adUnitId + ":" + instanceId);
        listener.onClicked();
    }

    @Override
    public void onClosed() {
        Logger.verbose(adUnitId + ":" + instanceId);
        listener.onClosed();
    }

    @Override
    public void onFailedToLoad(AdError adError) {
        // The message defaults to "UNKNOWN" when the caller gives no detail.
        onFailedToLoad(adError, "UNKNOWN");
    }

    @Override
    public void onFailedToShow(AdError adError) {
        onFailedToShow(adError, "UNKNOWN");
    }

    @Override
    public void onImpression() {
        Logger.verbose(adUnitId + ":" + instanceId);
        listener.onImpression();
    }

    @Override
    public void onLoaded(String buyerId) {
        // The buyer id from the helper is not forwarded; the listener only learns that the load
        // succeeded.
        listener.onLoaded();
    }

    @Override
    public void onNoLongerAvailable() {
    }

    @Override
    public void onOpened() {
        Logger.verbose(adUnitId + ":" + instanceId);
        listener.onOpened();
    }

    @Override
    public void onRewardedVideoCompleted(Reward reward) {
        // The helper always sends Reward.EMPTY_REWARD, and the listener's completion call takes no
        // reward, so nothing from the reward object is used.
        Logger.logReward();
        listener.onRewardedVideoCompleted();
    }

    @Override
    public void showAd(Context context) {
        try {
            Logger.verbose(adUnitId + ":" + instanceId);
            listener.onShowCalled();
            // An ad that is not loaded yields a "not ready" failure with INVALID_REQUEST, and show
            // is never called.
            if (!IronSourceHelper.getInstance().isReady(adRequest)) {
                listener.onFailedToShow("not ready", AdError.INVALID_REQUEST);
                return;
            }
            IronSourceHelper.getInstance().show(adRequest);
        } catch (Throwable th) {
            // Exceptions, including IllegalStateException from isReady, are reported to
            // ErrorReporter while the listener gets only the text "exception".
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.FAILED_SHOWING_ADD, th);
            listener.onShowFailed("exception");
        }
    }

    @Override
    public void onFailedToLoad(AdError adError, String publisherMessage) {
        // Both the "code:message" text and the mapped AdError reach the listener, in the
        // listener's argument order.
        listener.onFailedToLoad(publisherMessage, adError);
    }


    @Override
    public void onFailedToShow(AdError adError, String publisherMessage) {
        try {
            Logger.verbose(adUnitId + ":" + instanceId + ": " + adError.name());
            listener.onFailedToShow(publisherMessage, adError);
        } catch (Throwable th) {
            // Errors from the listener are reported to ErrorReporter and not rethrown into the
            // IronSource callback.
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, th);
        }
    }
}
