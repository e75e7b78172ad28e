/*
 * Adapts Unity Ads full-screen placements to the mediation AdProvider and bidder-token contracts.
 * Unity SDK initialization is shared process-wide through static state. An atomic flag lets a
 * single caller start it, a latch lets others block until it finishes or the configured timeout
 * expires, and a single-thread executor runs init and every load in submission order off the
 * caller's thread. load pushes current privacy consent to Unity and loads the placement, either
 * plainly or with a bid payload tagged by a fresh object ID that showAd passes back. Inner
 * listeners forward Unity's load and show events to the AdListenerConfig.
 */
package com.melravo.sdk.providers.unity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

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
import ads.AdListenerConfig;
import settings.AdColonyProviderSettings;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsLoadOptions;
import com.unity3d.ads.UnityAdsShowOptions;
import com.unity3d.ads.metadata.MetaData;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class UnityFullScreenAdProvider implements AdProvider, BidderTokenSource, Proguard.KeepMethods {
  /**
   * Static guards mean one initialization runs at a time per process; after a failed one, a later
   * call retries and waits on a fresh latch.
   */
  private final static AtomicBoolean initStarted = new AtomicBoolean(false);
  /**
   * Volatile because it is replaced on retry while other threads may read or wait on it; each
   * waiter blocks on whichever latch it read.
   */
  private static volatile CountDownLatch initLatch = new CountDownLatch(1);
  /**
   * Static and single-threaded, so loads from all instances run one at a time, and a load queued
   * behind a blocking init waits for it.
   */
  private final static ExecutorService initExecutor = Executors.newSingleThreadExecutor();
  /**
   * Static, so consent is written to Unity once per change across all provider instances; it
   * starts null, so the first non-null consent is always written.
   */
  private static Pam.PrivacyConsent lastPrivacyConsent;

  private final String gameId;
  private final String placementId;
  private final AdType adType;
  private final AppMediationSettings settings;
  private final Context context;
  private final AdListenerConfig callback;
  private final LoadListener loadListener;
  private final ShowListener showListener;

  /**
   * Set by a bidding load and cleared by a plain load; showAd passes it to Unity only when it is
   * non-null.
   */
  private String bidObjectId;

  private UnityAdsLoadOptions getLoadOptionsForBidPayload(String payload) {
    // A new random ID per bidding load, so a later show refers only to the most recent bid.
    bidObjectId = UUID.randomUUID().toString();
    UnityAdsLoadOptions options = new UnityAdsLoadOptions();
    options.setAdMarkup(payload);
    options.setObjectId(bidObjectId);
    return options;
  }

  public static String getSdkVersion() {
    return UnityAds.getVersion();
  }

  private UnityAdsShowOptions getUnityShowOptionsForBidPayload() {
    if (bidObjectId == null) {
      return null;
    }
    UnityAdsShowOptions options = new UnityAdsShowOptions();
    options.setObjectId(bidObjectId);
    return options;
  }

  private void notifyAdLoaded() {
    callback.onLoaded();
  }

  private void setConsentToUnity(final Context ctx) {
    Pam.PrivacyConsent currentConsent = Pam.getPrivacyConsent();
    if (lastPrivacyConsent == currentConsent) {
      return;
    }
    lastPrivacyConsent = currentConsent;
    Logger.debug("Setting unity consent to: " + currentConsent.name());
    // Only NON_RESTRICTED maps to true, and that one boolean is written to both the privacy and
    // GDPR keys.
    boolean consent = currentConsent == Pam.PrivacyConsent.NON_RESTRICTED;

    MetaData metaData = new MetaData(ctx);
    metaData.set("privacy.consent", consent);
    metaData.commit();

    MetaData gdprMetaData = new MetaData(ctx);
    gdprMetaData.set("gdpr.consent", consent);
    gdprMetaData.commit();
  }

  /**
   * Called on each initialization attempt, just before UnityAds.initialize.
   */
  private void setGoogleFamilyCompliance(final Context ctx) {
    final MetaData metaData = new MetaData(ctx);
    metaData.set("privacy.mode", "none");
    metaData.commit();
  }

  /**
   * Blocks the calling thread for up to the configured seconds and returns after the wait whether
   * or not init finished, so callers check UnityAds.isInitialized themselves, as getBidderToken
   * and load do.
   */
  private void waitForInitializeIfNeeded() {
    // Only the first caller proceeds; later ones wait for its init as long as it does, unless
    // Unity is already initialized.
    if (initStarted.getAndSet(true)) {
      Logger.debug("UnityAds init already called - skipping.");
      try {
        if (!UnityAds.isInitialized()) {
          initLatch.await(settings.getUnityExactSecondsToWaitForInit(), TimeUnit.SECONDS);
        }
      } catch (Throwable t) {
        ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
      }
      return;
    }

    // Below API 19, Unity is not initialized; the error is reported and the method returns.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      ErrorReporter
          .getInstance()
          .reportException(HandledExceptionKeys.REPORTED_EXCEPTION, "Unity supports SDK 19 and up");
      return;
    }

    // If Unity is already up, the flag stays set, so later callers take the branch above, which
    // returns at once without waiting.
    if (UnityAds.isInitialized()) {
      return;
    }
    try {
      Logger.debug("UnityAds initializing...");
      setGoogleFamilyCompliance(context);
      // A retry after a failed init needs a fresh latch; the old one is already at zero.
      if (initLatch.getCount() == 0) {
        initLatch = new CountDownLatch(1);
      }
      // Init uses the context stored at construction, not a load's context, and the test-mode flag
      // from the settings.
      UnityAds.initialize(this.context, gameId, settings.isInTestMode(), new IUnityAdsInitializationListener() {
        @Override
        public void onInitializationComplete() {
          Logger.trace();
          initLatch.countDown();
        }

        @Override
        public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
          Logger.trace();
          initLatch.countDown();
          // Clearing the flag lets a later call retry; that retry waits on a fresh latch.
          initStarted.set(false);
          Logger.warn("Failed to initialize: " + message);
          ErrorReporter.getInstance().reportException(HandledExceptionKeys.REPORTED_EXCEPTION, "UnityAds init failed: " + message);
        }
      });
      // The timeout bounds the wait; on expiry execution simply continues, while either listener
      // outcome counts the latch down and releases this and any other waiters.
      initLatch.await(settings.getUnityExactSecondsToWaitForInit(), TimeUnit.SECONDS);
    } catch (Throwable t) {
      ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
    }
  }

  @Override
  public void destroy() {
    callback.destroy();
  }

  public AdType getAdType() {
    return adType;
  }

  /**
   * @return null if fails to initialize.
   */
  @Override
  public String getBidderToken() {
    // Unlike load, this waits for init regardless of the initialization policy and on the caller's
    // thread, so it can block up to the configured timeout.
    waitForInitializeIfNeeded();
    if (!UnityAds.isInitialized()) {
      Logger.debug("Unity token null because Unity SDK is not initialized!");
      return null;
    }
    return UnityAds.getToken();
  }

  @Override
  public void load(Context ctx, AdLoadCallback loadCallback) {
    Logger.trace();
    callback.onLoadCalled();

    // The version check runs on the caller's thread, so on old devices the failure callback fires
    // before load returns.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      ErrorReporter
          .getInstance()
          .reportException(HandledExceptionKeys.REPORTED_EXCEPTION, "Unity supports SDK 19 and up");
      callback.onFailedToLoad("Unity supports SDK 19 and up", AdError.INVALID_REQUEST);
      return;
    }

    // initialization and loading run on the background executor
    initExecutor.submit(() -> {
      try {
        // Under the on-construction policy this step is skipped; the init the constructor queued
        // runs ahead of this task on the same executor thread.
        if (AdNetworkInitializationMode.INIT_AD_NETWORKS_ON_FIRST_LOAD == this.settings.getAdNetworksInitializationPolicy()) {
          waitForInitializeIfNeeded();
        }

        if (UnityAds.isInitialized()) {
          Logger.info("Unity Load Runner");
          setConsentToUnity(ctx);

          // Without a bid ID the placement loads plainly and bidObjectId is cleared so the next
          // show sends no options; with one, that ID is passed as the ad markup.
          if (AdLoadCallback.lacksId(loadCallback)) {
            bidObjectId = null;
            UnityAds.load(placementId, this.loadListener);
          } else {
            UnityAdsLoadOptions options = getLoadOptionsForBidPayload(AdLoadCallback.idOf(loadCallback));
            UnityAds.load(placementId, options, this.loadListener);
          }
        } else {
          // Reached when Unity is still uninitialized after the wait, for example after a timeout
          // or a failed init.
          callback.onFailedToLoad("not initialized", AdError.NOT_CONFIGURED);
        }
      } catch (Throwable t) {
        ErrorReporter.getInstance().reportException(HandledExceptionKeys.FAILED_LOADING_ADD, t);
        callback.onFailedToLoad(t.getMessage(), AdError.INTERNAL_ERROR);
      }
    });
  }

  @Override
  public void showAd(Context ctx) {
    try {
      Logger.info(this.placementId);
      callback.onShowCalled();
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        ErrorReporter
            .getInstance()
            .reportException(HandledExceptionKeys.REPORTED_EXCEPTION, "Unity supports SDK 19 and up");
        callback.onShowFailed("Unity supports SDK 19 and up");
        return;
      }

      UnityAdsShowOptions options = getUnityShowOptionsForBidPayload();
      if (options == null) {
        // ctx must be an Activity; any other Context throws here and is caught below as a show
        // failure with message "exception".
        UnityAds.show((Activity) ctx, this.placementId, this.showListener);
      } else {
        UnityAds.show((Activity) ctx, this.placementId, options, this.showListener);
      }
    } catch (Throwable t) {
      Logger.error("error:", t);
      ErrorReporter.getInstance().reportException(HandledExceptionKeys.FAILED_SHOWING_ADD, t);
      callback.onShowFailed("exception");
    }
  }

  public UnityFullScreenAdProvider(AdColonyProviderSettings providerConfig, AdListenerConfig callback) {
    // Takes the second ':'-separated segment, e.g. "game:video" gives "video"; an ID without ':'
    // makes the constructor throw.
    this.placementId = UnityIdParser.parsePlacementId(providerConfig.adUnitId);
    this.adType = providerConfig.adType;
    this.settings = providerConfig.mediationSettings;
    this.gameId = providerConfig.appId;
    this.callback = callback;
    this.context = providerConfig.context;
    this.loadListener = new LoadListener();
    this.showListener = new ShowListener();

    if (AdNetworkInitializationMode.INIT_AD_NETWORKS_ON_CONSTRUCTION == this.settings.getAdNetworksInitializationPolicy()) {
      // Init is queued rather than run inline, so construction never blocks on Unity's
      // initialization.
      initExecutor.submit(this::waitForInitializeIfNeeded);
    }
  }

  @Override
  public String getName() {
    return "Unity";
  }

  /**
   * Unity names the placement with every show event; events for any other placement are dropped
   * here.
   */
  private class ShowListener implements IUnityAdsShowListener {

    @Override
    public void onUnityAdsShowClick(String placement) {
      if (UnityFullScreenAdProvider.this.placementId.equals(placement)) {
        UnityFullScreenAdProvider.this.callback.onClicked();
      }
    }

    @Override
    public void onUnityAdsShowComplete(String placement, UnityAds.UnityAdsShowCompletionState completionState) {
      if (!UnityFullScreenAdProvider.this.placementId.equals(placement)) {
        return;
      }
      Logger.info(UnityFullScreenAdProvider.this.placementId + " " + completionState.name());
      // The reward fires only for a rewarded video shown to completion and comes before onClosed;
      // other completion states only close.
      if (UnityFullScreenAdProvider.this.adType == AdType.REWARDED_VIDEO && completionState == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
        UnityFullScreenAdProvider.this.callback.onRewardedVideoCompleted();
      }
      UnityFullScreenAdProvider.this.callback.onClosed();
    }

    @Override
    public void onUnityAdsShowFailure(String placement, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
      if (!UnityFullScreenAdProvider.this.placementId.equals(placement)) {
        return;
      }

      ErrorReporter.getInstance().reportException(HandledExceptionKeys.REPORTED_EXCEPTION, "UnityAdsErrorCalled: " + unityAdsShowError.name() + " on: " + placement);
      UnityFullScreenAdProvider.this.callback.onShowFailed(unityAdsShowError.name());
    }

    @Override
    public void onUnityAdsShowStart(String placement) {
      if (UnityFullScreenAdProvider.this.placementId.equals(placement)) {
        UnityFullScreenAdProvider.this.callback.onOpenedWithImpression();
      }
    }
  }

  /**
   * Unlike ShowListener, this does not compare placements; every load result reaches the callback,
   * and any failure is reported as NO_FILL with Unity's error and message joined by ':'.
   */
  private class LoadListener implements IUnityAdsLoadListener {
    @Override
    public void onUnityAdsAdLoaded(String placement) {
      notifyAdLoaded();
    }

    @Override
    public void onUnityAdsFailedToLoad(String placement, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
      Logger.info(placement + ": " + message);
      callback.onFailedToLoad(unityAdsLoadError + ":" + message, AdError.NO_FILL);
      Logger.warn("Failed to load: " + message);
    }
  }
}
