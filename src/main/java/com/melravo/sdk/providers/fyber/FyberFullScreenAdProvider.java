/*
 * Loads and shows Fyber full-screen and rewarded ads for the mediation layer, passing the Fyber
 * SDK's request, display and reward callbacks on to the AdListenerConfig. One static single-thread
 * executor, shared by every instance, runs the one-time SDK initialization and each load's spot
 * request. As a result, a load queued after the init task starts only once that init has returned
 * or timed out. Initialization runs once per process, at construction or at first load depending
 * on the settings' policy. It applies the user id, consent and under-age flag before it releases
 * waiting loads. load must succeed before showAd, and both read the spot field that each load
 * replaces.
 */
package com.melravo.sdk.providers.fyber;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import ads.AdListenerConfig;

import app.config.SdkPrefs;
import app.util.ErrorReporter;
import app.util.Logger;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.melravo.sdk.common.HandledExceptionKeys;
import com.melravo.sdk.common.Proguard;
import com.melravo.sdk.mediation.AdError;
import com.melravo.sdk.mediation.AdLoadCallback;
import com.melravo.sdk.mediation.AdNetworkInitializationMode;
import com.melravo.sdk.mediation.AdProvider;
import com.melravo.sdk.mediation.AdType;
import com.melravo.sdk.mediation.AppMediationSettings;
import com.melravo.sdk.mediation.Pam;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import settings.AdColonyProviderSettings;

public class FyberFullScreenAdProvider implements AdProvider, InneractiveAdSpot.RequestListener, InneractiveFullscreenAdEventsListener, InneractiveFullScreenAdRewardedListener, Proguard.KeepMethods {

    /**
     * Shared by all instances. With a single thread, tasks run one at a time in submission order,
     * so an init task always finishes before any load submitted after it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Process-wide guard: the first caller of waitForFyberAdsInitializeIfNeeded flips it and
     * starts init. Later callers skip without waiting on the latch and rely on the executor order
     * above.
     */
    private static final AtomicBoolean initCalled = new AtomicBoolean(false);
    /**
     * Counted down by the init callback on success and on failure. It is never reset, so only the
     * first init attempt can release it.
     */
    private static final CountDownLatch initLatch = new CountDownLatch(1);
    private final AdListenerConfig listener;
    private final AdType adType;
    private final String appId;
    private final String spotId;
    private final AppMediationSettings settings;
    /**
     * Null until the first load creates a spot.
     */
    private InneractiveAdSpot spot;

    public FyberFullScreenAdProvider(AdColonyProviderSettings providerSettings, AdListenerConfig listener) {
        this.adType = providerSettings.adType;
        this.appId = providerSettings.appId;
        this.spotId = providerSettings.adUnitId;
        this.settings = providerSettings.mediationSettings;
        this.listener = listener;
        // With construction-time init, the init task is queued at once, so it runs ahead of any
        // load on the shared executor.
        if (AdNetworkInitializationMode.INIT_AD_NETWORKS_ON_CONSTRUCTION == settings.getAdNetworksInitializationPolicy()) {
            executor.submit(() -> waitForFyberAdsInitializeIfNeeded(providerSettings.context));
        }
    }

    @Override
    public String getName() {
        return "Fyber";
    }

    /**
     * Several codes share one value: CANCELLED and CONNECTION_TIMEOUT both give NETWORK_ERROR. Any
     * code not listed falls through to UNKNOWN.
     */
    private AdError fyberErrorToOctopusError(InneractiveErrorCode inneractiveErrorCode) {
        switch (inneractiveErrorCode) {
            case SPOT_DISABLED:
                return AdError.DISABLED;
            case NO_FILL:
                return AdError.NO_FILL;
            case LOAD_TIMEOUT:
                return AdError.TIMEOUT;
            case ERROR_CONFIGURATION_MISMATCH:
            case ERROR_CONFIGURATION_NO_SUCH_SPOT:
                return AdError.NOT_CONFIGURED;
            case CONNECTION_ERROR:
            case CANCELLED:
            case CONNECTION_TIMEOUT:
                return AdError.NETWORK_ERROR;
            case SERVER_INVALID_RESPONSE:
                return AdError.SERVER_ERROR;
            case SERVER_INTERNAL_ERROR:
                return AdError.INTERNAL_ERROR;
        }
        return AdError.UNKNOWN;
    }

    @Override
    public void destroy() {
        // The listener is destroyed first; the spot is destroyed only if a load has created one.
        this.listener.destroy();
        if (spot != null) {
            spot.destroy();
        }
    }

    public AdType getAdType() {
        return adType;
    }

    /**
     * Returns the Pam external user id when it is non-empty. Otherwise a random UUID is stored
     * once under "fyberUserId" in the private "fyber_prefs" file, and that same value is returned
     * on later calls and later launches. apply writes asynchronously, so the id is returned before
     * the write lands.
     */
    private static String getOrCreateRandomUserId(Context context) {
        String idFromPam = Pam.getExternalUserId();
        if (!TextUtils.isEmpty(idFromPam)) {
            return idFromPam;
        }

        SharedPreferences sp = context.getSharedPreferences("fyber_prefs", Context.MODE_PRIVATE);
        String id = sp.getString("fyberUserId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("fyberUserId", id).apply();
        }

        return id;
    }

    @Override
    public void load(Context appCtx, AdLoadCallback callback) {
        Logger.logCall();
        // Reported on the caller's thread before the request is queued, so the listener sees the
        // call even while the executor is busy with init.
        this.listener.onLoadCalled();
        executor.submit(() -> {
            try {
                // With first-load init, the first load blocks the executor thread until init
                // finishes or times out. Later loads pass through at once because initCalled is
                // already set.
                if (AdNetworkInitializationMode.INIT_AD_NETWORKS_ON_FIRST_LOAD == settings.getAdNetworksInitializationPolicy()) {
                    waitForFyberAdsInitializeIfNeeded(appCtx);
                }
                // Also reached when the wait timed out. In that case the SDK is not yet
                // initialized and the load fails with "not initialized" instead of waiting again.
                if (InneractiveAdManager.wasInitialized()) {
                    // The spot field is replaced on every load, after the previous spot is
                    // destroyed. Callbacks and showAd read the field, not the spot passed to them.
                    if (spot != null) {
                        spot.destroy();
                    }
                    spot = InneractiveAdSpotManager.get().createSpot();
                    InneractiveFullscreenUnitController unitController = new InneractiveFullscreenUnitController();
                    spot.addUnitController(unitController);
                    InneractiveAdRequest request = new InneractiveAdRequest(spotId);
                    // Registered before requestAd, so the success or failure callback has a
                    // listener to reach.
                    spot.setRequestListener(this);
                    spot.requestAd(request);
                } else {
                    Logger.warning("Load called but not initialized. failing load.");
                    this.listener.onInternalError("not initialized");
                }
            } catch (Throwable e) {
                ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, e);
                this.listener.onInternalError("EXCEPTION:" + e.getMessage());
            }
        });
    }

    /**
     * Synchronized on this instance only. Exclusion across instances comes from initCalled and the
     * single executor thread.
     */
    private synchronized void waitForFyberAdsInitializeIfNeeded(Context appCtx) {
        if (initCalled.getAndSet(true)) {
            Logger.info("Fyber init already called - skipping.");
            return;
        }
        Logger.info("Fyber initalizing...");
        try {
            // The latch carries the outcome of the status callback back to this waiting thread.
            InneractiveAdManager.initialize(appCtx, appId, status -> {
                switch (status) {
                    case SUCCESSFULLY:
                        // User id, consent and the COPPA flag are applied before countDown, so any
                        // load the latch releases already sees them.
                        InneractiveAdManager.setUserId(getOrCreateRandomUserId(appCtx));
                        setFyberConsentStatus(Pam.getPrivacyConsent());
                        setUnderAgeOfConsent(appCtx);
                        initLatch.countDown();
                        Logger.info("Fyber initialized");
                        break;
                    default:
                        Logger.warning("Fyber failed to initialize");
                        // A failure still counts the latch down, so the waiter returns early and
                        // the load then fails its wasInitialized check.
                        ErrorReporter.getInstance().reportException(HandledExceptionKeys.REPORTED_EXCEPTION, "Fyber Initialization failed: " + status.name());
                        initLatch.countDown();
                        break;
                }
            });
            // Waits at most getUnityExactSecondsToWaitForInit seconds. The boolean result is
            // ignored, so a timeout simply returns and the caller decides by checking
            // wasInitialized.
            initLatch.await(settings.getUnityExactSecondsToWaitForInit(), TimeUnit.SECONDS);
        } catch (Throwable e) {
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, e);
        }
    }

    /**
     * A null or unmatched consent leaves the SDK's GDPR and US privacy settings untouched.
     * RESTRICTED and NON_RESTRICTED each set both values.
     */
    private static void setFyberConsentStatus(Pam.PrivacyConsent privacyConsent) {
        if (privacyConsent == null) return;
        switch (privacyConsent) {
            case RESTRICTED:
                InneractiveAdManager.setGdprConsent(false);
                InneractiveAdManager.setUSPrivacyString("1YYN");
                break;
            case NON_RESTRICTED:
                InneractiveAdManager.setGdprConsent(true);
                InneractiveAdManager.setUSPrivacyString("1YNN");
                break;
            default:
                break;
        }
    }

    /**
     * Only ever marks the audience as falling under COPPA. When the preference is false nothing is
     * called, so an earlier mark is not undone.
     */
    private static void setUnderAgeOfConsent(Context context) {
        if (SdkPrefs.getInstance(context).isUnderAgeOfConsent()) {
            InneractiveAdManager.currentAudienceAppliesToCoppa();
        }
    }

    public static String getSdkVersion() {
        return InneractiveAdManager.getVersion();
    }

    @Override
    public void onInneractiveFailedAdRequest(InneractiveAdSpot ad, InneractiveErrorCode errorCode) {
        // The raw code name is sent as the message next to the mapped AdError; for example,
        // NO_FILL gives the message "NO_FILL" and AdError.NO_FILL.
        this.listener.onFailedToLoad(errorCode.name(), fyberErrorToOctopusError(errorCode));
    }

    @Override
    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot ad) {
        // Listeners go on the selected controller only after a successful request, so display and
        // reward callbacks come back to this object for a loaded spot.
        InneractiveFullscreenUnitController unitController = (InneractiveFullscreenUnitController) spot.getSelectedUnitController();
        unitController.setRewardedListener(this);
        unitController.setEventsListener(this);
        this.listener.onLoaded();
    }

    @Override
    public void showAd(Context activity) {
        try {
            Logger.logCall();
            listener.onShowCalled();
            // A null spot means no load has created one yet. In both cases "not ready" is reported
            // without calling show.
            if (spot == null || !spot.isReady()) {
                listener.onShowFailed("not ready");
            } else {
                InneractiveFullscreenUnitController unitController = (InneractiveFullscreenUnitController) spot.getSelectedUnitController();
                // The context must be an Activity. Any other type throws ClassCastException, which
                // the catch below turns into onShowFailed("exception").
                unitController.show((Activity) activity);
            }
        } catch (Throwable t) {
            Logger.error("error:", t);
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.FAILED_SHOWING_ADD, t);
            listener.onShowFailed("exception");
        }
    }

    /**
     * Browser and external-app events are accepted and ignored.
     */
    @Override
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot ad) {

    }

    @Override
    public void onAdWillOpenExternalApp(InneractiveAdSpot ad) {
    }

    @Override
    public void onAdEnteredErrorState(InneractiveAdSpot ad, InneractiveUnitController.AdDisplayError error) {
        // Display errors raised after show go through the same onShowFailed path as the checks
        // made before show.
        this.listener.onShowFailed(error.getMessage());
    }

    @Override
    public void onAdDismissed(InneractiveAdSpot ad) {
        this.listener.onClosed();
    }

    @Override
    public void onAdImpression(InneractiveAdSpot ad) {
        // A single SDK impression event tells the listener both that the ad opened and that an
        // impression happened.
        this.listener.onOpenedWithImpression();
    }

    @Override
    public void onAdClicked(InneractiveAdSpot ad) {
        this.listener.onClicked();
    }

    @Override
    public void onAdRewarded(InneractiveAdSpot ad) {
        // Completion is reported without a reward name or amount.
        this.listener.onRewardedVideoCompleted();
    }
}
