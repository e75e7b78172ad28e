/*
 * Loads and shows HyprMX full-screen ads for the mediation layer, passing load, display, reward
 * and expiry events from the HyprMX SDK on to the AdListenerConfig. SDK setup is handed to
 * HyprmxInitializer, which starts it at construction or on first load according to the settings'
 * policy. Each load starts a thread that waits on the initializer's latch, then fetches the
 * placement and requests an ad. showAd works only after that placement reports an available ad.
 */
package com.melravo.sdk.providers.hyprmx;

import android.content.Context;

import ads.AdListenerConfig;

import app.util.ErrorReporter;
import app.util.Logger;

import com.hyprmx.android.sdk.core.HyprMX;
import com.hyprmx.android.sdk.core.HyprMXErrors;
import com.hyprmx.android.sdk.core.HyprMXState;
import com.hyprmx.android.sdk.placement.HyprMXLoadAdListener;
import com.hyprmx.android.sdk.placement.HyprMXPlacementExpiryListener;
import com.hyprmx.android.sdk.placement.HyprMXRewardedShowListener;
import com.hyprmx.android.sdk.placement.HyprMXShowListener;
import com.hyprmx.android.sdk.placement.Placement;
import com.melravo.sdk.common.HandledExceptionKeys;
import com.melravo.sdk.common.Proguard;
import com.melravo.sdk.mediation.AdLoadCallback;
import com.melravo.sdk.mediation.AdNetworkInitializationMode;
import com.melravo.sdk.mediation.AdNetworkType;
import com.melravo.sdk.mediation.AdProvider;
import com.melravo.sdk.mediation.AdType;
import com.melravo.sdk.mediation.AppMediationSettings;
import com.melravo.sdk.mediation.Reward;

import settings.AdColonyProviderSettings;

public class HyprmxFullScreenAdProvider implements AdProvider, HyprMXLoadAdListener, HyprMXShowListener, HyprMXRewardedShowListener, HyprMXPlacementExpiryListener, Proguard.KeepMethods {

    private final AdListenerConfig listener;
    private final AdType adType;
    private final String appId;
    private final String placementId;
    private final AppMediationSettings settings;
    private Placement placement;

    public HyprmxFullScreenAdProvider(AdColonyProviderSettings providerSettings, AdListenerConfig listener) {
        this.adType = providerSettings.adType;
        this.appId = providerSettings.appId;
        // adUnitId must contain ':'. The segment after the first colon is the placement id, so
        // "app:5678" gives "5678". An id without a colon throws ArrayIndexOutOfBoundsException
        // from the constructor.
        this.placementId = providerSettings.adUnitId.split(":")[1];
        this.settings = providerSettings.mediationSettings;
        this.listener = listener;
        if (AdNetworkInitializationMode.INIT_AD_NETWORKS_ON_CONSTRUCTION == settings.getAdNetworksInitializationPolicy()) {
            initializeSDKIfNeeded(providerSettings.context);
        }
    }

    @Override
    public String getName() {
        return "HyprMX";
    }

    public static String getSdkVersion() {
        return HyprmxInitializer.getVersion();
    }

    private void initializeSDKIfNeeded(Context context) {
        // The HyprMX load timeout is also passed to the initializer as its retry delay in seconds.
        HyprmxInitializer.initialize(context, this.appId, this.settings.getLoadAdTimeoutSecondsByNetwork(AdNetworkType.HYPRMX));
    }

    @Override
    public void destroy() {
        // Only the listener is released; the placement is left as it is.
        this.listener.destroy();
    }

    public AdType getAdType() {
        return adType;
    }

    @Override
    public void load(Context appCtx, AdLoadCallback callback) {
        try {
            Logger.logCall();
            this.listener.onLoadCalled();
            if (AdNetworkInitializationMode.INIT_AD_NETWORKS_ON_FIRST_LOAD == settings.getAdNetworksInitializationPolicy()) {
                initializeSDKIfNeeded(appCtx);
            }
            // A fresh thread per load keeps the wait for init off the caller's thread.
            new Thread(() -> {
                try {
                    // True once the latch is released by either outcome of init; false if the
                    // HyprMX load timeout passes first.
                    boolean awaitedInit = HyprmxInitializer.awaitInit(settings.getLoadAdTimeoutSecondsByNetwork(AdNetworkType.HYPRMX));
                    if (awaitedInit) {
                        // A failed init also releases the latch, so this state check is what tells
                        // failure from success. A failure is reported as "INIT_TIMED_OUT".
                        if (HyprMX.INSTANCE.getInitializationState() != HyprMXState.INITIALIZATION_COMPLETE) {
                            Logger.warning("Load called but not initialized. failing load.");
                            listener.onInternalError("INIT_TIMED_OUT");
                            return;
                        }
                        placement = HyprMX.INSTANCE.getPlacement(placementId);
                        placement.loadAd(this);
                        // Set on the placement this load fetched, so a later expiry of its ad
                        // reaches onAdExpired.
                        placement.setPlacementExpiryListener(this);
                    } else {
                        this.listener.onInternalError("TIMED_OUT");
                    }
                } catch (Throwable e) {
                    ErrorReporter.getInstance().reportException(HandledExceptionKeys.FAILED_LOADING_ADD, e);
                    this.listener.onInternalError("EXCEPTION_WHILE_INIT:" + e.getMessage());
                }
            }).start();

        } catch (Throwable e) {
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, e);
            this.listener.onInternalError("EXCEPTION:" + e.getMessage());
        }
    }


    @Override
    public void onAdLoaded(boolean success) {
        if (success) {
            this.listener.onLoaded();
        } else {
            // Reads the placement field set by the latest load to name it in the message.
            this.listener.onInternalError("Failed to load ad for placement: " + placement.getName());
        }
    }

    @Override
    public void showAd(Context activity) {
        try {
            Logger.logCall();
            listener.onShowCalled();
            // A null placement means no load has reached getPlacement yet. Both cases fail without
            // calling showAd.
            if (placement == null || !placement.isAdAvailable()) {
                listener.onShowFailed("not ready");
                return;
            } else {
                placement.showAd(this);
            }
        } catch (Throwable t) {
            Logger.error("error:", t);
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.FAILED_SHOWING_ADD, t);
            listener.onShowFailed("exception");
        }
    }

    @Override
    public void onAdDisplayError(Placement placement, HyprMXErrors error) {
        this.listener.onShowFailed(error.name());
    }

    @Override
    public void onAdStarted(Placement placement) {
        this.listener.onOpened();
    }

    @Override
    public void onAdImpression(Placement placement) {
        this.listener.onImpression();
    }

    @Override
    public void onAdRewarded(Placement placement, String rewardName, int rewardAmount) {
        Logger.logCall();
        Logger.check(adType == AdType.REWARDED_VIDEO);
        // The amount is turned into text for Reward; for example, 25 becomes "25".
        Reward reward = new Reward(rewardName, String.valueOf(rewardAmount));
        this.listener.onRewardedVideoCompleted(reward);
    }

    @Override
    public void onAdClosed(Placement placement, boolean didFinish) {
        // didFinish is ignored, so early and completed closes both report onClosed.
        this.listener.onClosed();
    }

    @Override
    public void onAdExpired(Placement placement) {
        // An expiry after a successful load is reported as onNoLongerAvailable.
        this.listener.onNoLongerAvailable();
    }
}
