/*
 * Adapts the Vungle SDK to the mediation AdProvider interface for one rewarded or interstitial
 * placement, and also supplies Vungle bidding tokens. Vungle initialization is process-wide: a
 * static flag lets one caller start VungleAds.init while other callers block on a static one-shot
 * latch for up to a configured number of seconds. Under the construction-time policy, init is
 * queued on the shared single-thread executor when the object is built; under the first-load
 * policy, it runs inside the first load task. Vungle calls this object back as its ad listener,
 * and each event is forwarded to the AdListenerConfig.
 */
package com.melravo.sdk.providers.vungle;

import android.content.Context;

import app.util.AppUtil;
import app.util.ErrorReporter;
import app.util.Logger;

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
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.BaseFullscreenAd;
import com.vungle.ads.BuildConfig;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.VunglePrivacySettings;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import ads.AdListenerConfig;
import settings.AdColonyProviderSettings;
import mediation.events.VersionUtils;

public class VungleFullScreenAdProvider implements AdProvider, BidderTokenSource, Proguard.KeepMethods, InterstitialAdListener, RewardedAdListener {

    /**
     * Set by the first caller of waitForInitializeIfNeeded and never reset, so this class starts
     * VungleAds.init at most once per process.
     */
    private static final AtomicBoolean initStarted = new AtomicBoolean(false);
    /**
     * Counted down by either init callback; after that every await returns at once, so it only
     * holds callers back during the first initialization.
     */
    private static final CountDownLatch initLatch = new CountDownLatch(1);

    /**
     * Static and shared by every instance; the constructor refuses a second, different value.
     */
    private static String appId;
    /**
     * One background thread runs init and load tasks in submission order, so a load queued after a
     * construction-time init waits behind it.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    private final AdType adType;
    private final Context context;
    private final AppMediationSettings settings;
    private final String placementId;

    private final AdListenerConfig listener;
    private BaseFullscreenAd fullscreenAd;

    /**
     * True from onAdLoaded until the ad ends or fails to play; while true, getBidderToken returns
     * null.
     */
    private volatile boolean adInProgress;

    public static String getSdkVersion() {
        return VersionUtils.getVersionName(BuildConfig.class);
    }

    /**
     * Runs on the UI thread from load. Each call builds a new Vungle ad object and replaces
     * fullscreenAd, so showAd acts on the most recent load. Any exception, including an
     * unsupported ad type, goes to onInternalError rather than onFailedToLoad.
     */
    private void loadInternal(String placementId, String bidPayload) {
        try {
            // The GDPR and CCPA flags both come from this one check: true only for NON_RESTRICTED,
            // false for any other consent value.
            boolean hasConsent = Pam.getPrivacyConsent() == Pam.PrivacyConsent.NON_RESTRICTED;
            VunglePrivacySettings.setGDPRStatus(hasConsent, "1.0.0");
            VunglePrivacySettings.setCCPAStatus(hasConsent);

            AdConfig adConfig = new AdConfig();

            switch (adType) {
                case REWARDED_VIDEO: {
                    this.fullscreenAd = new RewardedAd(context, placementId, adConfig);
                    break;
                }
                case INTERSTITIAL: {
                    this.fullscreenAd = new InterstitialAd(context, placementId, adConfig);
                    break;
                }
                default: {
                    throw new IllegalStateException("Unsupported ad type: " + adType);
                }
            }

            // The listener is set before load so that onAdLoaded or onAdFailedToLoad reach this
            // object.
            this.fullscreenAd.setAdListener(this);
            this.fullscreenAd.load(bidPayload);
        } catch (Throwable throwable) {
            Logger.error("error: ", throwable);
            listener.onInternalError(throwable.getMessage());
        }
    }

    /**
     * Blocks the calling thread, so it is run on the executor or from getBidderToken. Returning
     * does not mean success: after a timeout or an init error the caller must check
     * VungleAds.isInitialized itself.
     */
    private void waitForInitializeIfNeeded() {

        // Only the first caller runs init; later callers wait for it as long as the first one
        // does, unless the SDK is already initialized.
        if (initStarted.getAndSet(true)) {
            Logger.info("Vungle init already called - skipping.");
            try {
                if (!VungleAds.isInitialized()) {
                    // A setting of 10 means at most ten seconds; on timeout await just returns
                    // false, that result is ignored, and the caller's own isInitialized check
                    // decides.
                    initLatch.await(settings.getVungleMaxSecondsToWaitForInit(), TimeUnit.SECONDS);
                }
            } catch (Throwable throwable) {
                Logger.error("error: ", throwable);
                ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, throwable);
            }
            return;
        } else {
            Logger.info("Vungle initializing...");
        }

        // Reached only by the first caller; if the SDK is already up, init and the latch are
        // skipped, which works because later callers check isInitialized before awaiting.
        if (VungleAds.isInitialized()) {
            Logger.info("Vungle already was initalized...");
            return;
        }

        try {
            VungleAds.init(context, appId, new InitializationListener() {
                @Override
                public void onError(VungleError vungleError) {
                    try {
                        Logger.logCall();
                        // Counting down on failure releases waiting callers at once instead of
                        // letting them sit out the timeout; they then see isInitialized as false.
                        initLatch.countDown();
                        Logger.error("Failed to initialize: ", vungleError);
                        ErrorReporter.getInstance().reportException(HandledExceptionKeys.REPORTED_EXCEPTION, "Vungle init failed: " + vungleError.getLocalizedMessage(), vungleError);
                    } catch (Throwable throwable) {
                        Logger.error("Thrown while failed to initialize: ", throwable);
                    }
                }

                @Override
                public void onSuccess() {
                    Logger.logCall();
                    initLatch.countDown();
                }
            });

            // The first caller also waits here, so the first load or token request can block for
            // up to the configured seconds.
            initLatch.await(settings.getVungleMaxSecondsToWaitForInit(), TimeUnit.SECONDS);

        } catch (Throwable throwable) {
            Logger.error("error: ", throwable);
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, throwable);
        }
    }

    @Override
    public void destroy() {
        listener.destroy();
    }

    public AdType getAdType() {
        return adType;
    }


    @Override
    public String getName() {
        return "Vungle";
    }

    @Override
    public String getBidderToken() {

        waitForInitializeIfNeeded();

        if (!VungleAds.isInitialized()) {
            Logger.info("Vungle token null because Vungle SDK is not initialized!");
            return null;
        }

        // A token is withheld from the moment an ad loads until it ends or fails to play.
        if (this.adInProgress) {
            Logger.info("Vungle token null because have ad in progress");
            return null;
        } else {
            return VungleAds.getBiddingToken(context);
        }

    }

    /**
     * Returns at once; the work runs on the shared executor. Under the first-load policy the task
     * waits for init there; otherwise it only checks whether the SDK is ready. The id from
     * AdLoadCallback.idOf is passed to Vungle as the bid payload. Failures before the UI-thread
     * handoff go to onFailedToLoad, and failures inside loadInternal go to onInternalError.
     */
    @Override
    public void load(Context context, AdLoadCallback adLoadCallback) {
        try {
            Logger.logCall();
            this.listener.onLoadCalled();
            executor.submit(() -> {
                try {
                    if (AdNetworkInitializationMode.INIT_AD_NETWORKS_ON_FIRST_LOAD == settings.getAdNetworksInitializationPolicy()) {
                        waitForInitializeIfNeeded();
                    }

                    if (VungleAds.isInitialized()) {
                        // Vungle ad objects are created and loaded on the UI thread, not on the
                        // executor thread.
                        AppUtil.runOnUiThread(() -> {
                            loadInternal(placementId, AdLoadCallback.idOf(adLoadCallback));
                        });
                    } else {
                        this.listener.onFailedToLoad("not initialized", AdError.NOT_CONFIGURED);
                    }
                } catch (Throwable throwable) {
                    Logger.error("error: ", throwable);
                    ErrorReporter.getInstance().reportException(HandledExceptionKeys.FAILED_LOADING_ADD, throwable);
                    this.listener.onFailedToLoad(throwable.getMessage(), AdError.INTERNAL_ERROR);
                }
            });
        } catch (Throwable throwable) {
            // Only an exception from logging, onLoadCalled or submitting the task lands here.
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, throwable);
        }
    }

    //region listener functions

    @Override
    public void onAdClicked(BaseAd baseAd) {
        listener.onClicked();
    }

    @Override
    public void onAdEnd(BaseAd baseAd) {
        // Closing clears the in-progress state, so bidding tokens can be requested again.
        listener.onClosed();
        adInProgress = false;
    }

    @Override
    public void onAdFailedToLoad(BaseAd baseAd, VungleError vungleError) {
        Logger.debug(baseAd.getPlacementId() + ": " + vungleError.getMessage() + vungleError.getCode());
        // Every Vungle load failure is reported as NO_FILL, with a message of the form
        // code:message.
        listener.onFailedToLoad(vungleError.getCode() + ":" + vungleError.getMessage(), AdError.NO_FILL);
    }

    @Override
    public void onAdFailedToPlay(BaseAd baseAd, VungleError vungleError) {
        Logger.logCall();
        Logger.error("Failed to play ad: ", vungleError);
        adInProgress = false;
        listener.onShowFailed(vungleError.getMessage());
        ErrorReporter.getInstance().reportException(HandledExceptionKeys.FAILED_SHOWING_ADD, vungleError);
    }

    @Override
    public void onAdImpression(BaseAd baseAd) {
        Logger.logCall();
        listener.onImpression();
    }

    @Override
    public void onAdLeftApplication(BaseAd baseAd) {

    }

    @Override
    public void onAdLoaded(BaseAd baseAd) {
        Logger.logCall();
        listener.onLoaded();
        adInProgress = true;

    }

    @Override
    public void onAdRewarded(BaseAd baseAd) {
        listener.onRewardedVideoCompleted();
    }

    @Override
    public void onAdStart(BaseAd baseAd) {
        Logger.logCall();
        listener.onOpened();

    }
    //endregion

    @Override
    public void showAd(Context activity) {

        try {
            listener.onShowCalled();
            // If no ad has been loaded, fullscreenAd is null, and the resulting exception is
            // handled by the catch below, which reports "exception".
            if (!fullscreenAd.canPlayAd()) {
                ErrorReporter.getInstance().reportException(HandledExceptionKeys.ILLEGAL_STATE, new IllegalStateException("Expecting ad to be ready but got can't play: " + placementId));
                listener.onShowFailed("not ready");
                adInProgress = false;
                return;
            }

            this.fullscreenAd.play(activity);
        } catch (Throwable throwable) {
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, throwable);
            listener.onShowFailed("exception");
            adInProgress = false;
        }
    }


    /**
     * Stores the settings and, under the construction-time policy, queues initialization on the
     * executor without waiting for it. Throws if an earlier instance set a different Vungle app
     * id; the check is skipped while appId is still null.
     */
    public VungleFullScreenAdProvider(AdColonyProviderSettings providerSettings, AdListenerConfig listener) {
        this.adType = providerSettings.adType;
        if (appId != null && !appId.equals(providerSettings.appId)) {
            throw new IllegalStateException("Vungle App can use only one Vungle app Id.");
        }

        appId = providerSettings.appId;
        context = providerSettings.context;
        placementId = providerSettings.adUnitId;
        settings = providerSettings.mediationSettings;
        this.listener = listener;

        if (AdNetworkInitializationMode.INIT_AD_NETWORKS_ON_CONSTRUCTION == settings.getAdNetworksInitializationPolicy()) {
            executor.submit(this::waitForInitializeIfNeeded);
        }
    }
}
