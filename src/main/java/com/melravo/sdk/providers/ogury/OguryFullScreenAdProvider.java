/*
 * Adapts Ogury interstitial and opt-in video ads to the mediation AdProvider contract. load builds
 * a fresh Ogury ad object for the configured ad type and registers this instance as its listener.
 * showAd shows that object if the SDK reports it loaded, and Ogury's listener callbacks are
 * forwarded to the AdListenerConfig. The Ogury SDK is initialized either in the constructor or on
 * each load, depending on the settings' initialization policy. A showRequested flag, cleared by
 * load and set by showAd, decides whether an unclassified Ogury error is reported as a show
 * failure or an internal error.
 */
package com.melravo.sdk.providers.ogury;

import android.content.Context;

import app.util.ErrorReporter;
import app.util.Logger;

import com.ogury.core.OguryError;
import com.ogury.ed.OguryInterstitialAd;
import com.ogury.ed.OguryInterstitialAdListener;
import com.ogury.ed.OguryOptinVideoAd;
import com.ogury.ed.OguryOptinVideoAdListener;
import com.ogury.ed.OguryReward;
import com.ogury.sdk.Ogury;
import com.melravo.sdk.common.HandledExceptionKeys;
import com.melravo.sdk.common.Proguard;
import com.melravo.sdk.mediation.AdLoadCallback;
import com.melravo.sdk.mediation.AdNetworkInitializationMode;
import com.melravo.sdk.mediation.AdProvider;
import com.melravo.sdk.mediation.AdType;
import com.melravo.sdk.mediation.AppMediationSettings;
import com.melravo.sdk.mediation.Reward;
import mediation.events.AdEventReporter;
import ads.AdListenerConfig;
import mediation.ogury.OguryInitializer;
import settings.AdColonyProviderSettings;

public class OguryFullScreenAdProvider implements AdProvider, OguryInterstitialAdListener, OguryOptinVideoAdListener,
    Proguard.KeepMethods {
  private final AdType adType;
  private final AppMediationSettings settings;
  private final String adUnitId;
  private final String sdkKey;
  private final AdEventReporter eventReporter;
  private final AdListenerConfig callback;
  /**
   * False from load until showAd runs; onAdError reads it to route generic errors to onShowFailed
   * instead of onInternalError.
   */
  private boolean showRequested = false;
  private OguryInterstitialAd interstitialAd;
  private OguryOptinVideoAd optinVideoAd;

  /**
   * load calls this on each interstitial request, so every load replaces any earlier interstitial
   * object with a new one tied to adUnitId; the rewarded factory below works the same way for
   * opt-in video.
   */
  public OguryInterstitialAd createInterstitialAdInstance(Context context) {
    return new OguryInterstitialAd(context, adUnitId);
  }

  public OguryOptinVideoAd createRewardedAdInstance(Context context) {
    return new OguryOptinVideoAd(context, adUnitId);
  }

  @Override
  public void destroy() {
    callback.destroy();
  }

  public AdType getAdType() {
    return adType;
  }

  @Override
  public void load(Context ctx, AdLoadCallback callback) {
    try {
      Logger.trace();
      showRequested = false;
      this.callback.onLoadCalled();
      // Under the on-first-load policy, initialization is requested on every load call, before the
      // ad object is created; the constructor handles the on-construction policy.
      if (AdNetworkInitializationMode.INIT_AD_NETWORKS_ON_FIRST_LOAD == this.settings.getAdNetworksInitializationPolicy()) {
        OguryInitializer.initialize(ctx.getApplicationContext(), sdkKey);
      }
      switch (adType) {
        case INTERSTITIAL:
          interstitialAd = createInterstitialAdInstance(ctx);
          interstitialAd.setListener(this);
          interstitialAd.load();
          break;
        case REWARDED_VIDEO:
          optinVideoAd = createRewardedAdInstance(ctx);
          optinVideoAd.setListener(this);
          optinVideoAd.load();
          break;
        // Any other ad type only logs, and no load callback fires for it.
        default:
          Logger.error("AdType not handled");
      }
    } catch (Throwable t) {
      Logger.error("error:", t);
      this.callback.onInternalError(t.getMessage());
    }
  }

  @Override
  public void onAdClicked() {
    callback.onClicked();
  }

  @Override
  public void onAdClosed() {
    callback.onClosed();
  }

  @Override
  public void onAdDisplayed() {
    // Ogury's display event is the single point where this adapter reports both the open and the
    // impression.
    callback.onOpenedWithImpression();
  }

  @Override
  public void onAdError(OguryError err) {
    try {
      int code = err.getErrorCode();
      String message = err.getMessage();
      Logger.info("failed with code: " + code + "message: " + message);

      // 2006 is reported as an init failure, 2003 as an ad that is no longer available
      if (code == 2006) {
        ErrorReporter.getInstance().reportException(HandledExceptionKeys.REPORTED_EXCEPTION, "Ogury init failed: " + message);
      } else if (code == 2003) {
        callback.onNoLongerAvailable();
      } else {
        // Example: an error with code 5 and message m after showAd reaches onShowFailed("5:m");
        // the same error before any show reaches onInternalError("5:m").
        if (showRequested) {
          callback.onShowFailed(code + ":" + message);
        } else {
          callback.onInternalError(code + ":" + message);
        }
      }
    } catch (Throwable t) {
      // Failures while handling the error are reported rather than rethrown, because this runs
      // inside an Ogury listener callback.
      ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
    }
  }

  @Override
  public void onAdLoaded() {
    callback.onLoaded();
  }

  @Override
  public void onAdRewarded(OguryReward reward) {
    callback.onRewardedVideoCompleted(new Reward("", ""));
  }

  public static String getSdkVersion() {
    return Ogury.getSdkVersion();
  }

  @Override
  public void showAd(Context ctx) {
    try {
      Logger.trace();
      showRequested = true;
      callback.onShowCalled();

      boolean succeedShow = false;
      // The message narrows as each check passes, so a failure names the first check that failed:
      // a non-null but unloaded interstitial yields "interstitial is not Loaded", and an unhandled
      // ad type keeps this default.
      String notShowingMessage = "not handled Ad type:" + adType.toString();

      if (adType == AdType.INTERSTITIAL) {
        notShowingMessage = "interstitial is null";
        if (interstitialAd != null) {
          notShowingMessage = "interstitial is not Loaded";
          if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            succeedShow = true;
          }
        }
      }
      if (adType == AdType.REWARDED_VIDEO) {
        notShowingMessage = "optinVideo is null";
        if (optinVideoAd != null) {
          notShowingMessage = "optinVideo is not Loaded";
          if (optinVideoAd.isLoaded()) {
            optinVideoAd.show();
            succeedShow = true;
          }
        }
      }
      // Only a failed show is reported here; a successful show is confirmed later through
      // onAdDisplayed.
      if (!succeedShow) {
        callback.onShowFailed(notShowingMessage);
      }
    } catch (Throwable t) {
      Logger.error("error:", t);
      ErrorReporter.getInstance().reportException(HandledExceptionKeys.FAILED_SHOWING_ADD, t);
      // A throw from show is reported and turned into onShowFailed with the message prefixed by
      // "error: ".
      callback.onShowFailed("error: " + t.getMessage());
    }
  }

  public OguryFullScreenAdProvider(AdColonyProviderSettings providerConfig, AdEventReporter eventReporter,
                                   AdListenerConfig callback) {
    Logger.setPackageName(providerConfig.context.getPackageName());
    this.adUnitId = providerConfig.adUnitId;
    this.sdkKey = providerConfig.appId;
    this.adType = providerConfig.adType;
    this.settings = providerConfig.mediationSettings;
    this.eventReporter = eventReporter;
    this.callback = callback;

    // With the on-construction policy, init runs here once per provider, using the application
    // context of the settings' context.
    if (AdNetworkInitializationMode.INIT_AD_NETWORKS_ON_CONSTRUCTION == this.settings.getAdNetworksInitializationPolicy()) {
      OguryInitializer.initialize(providerConfig.context.getApplicationContext(), sdkKey);
    }
  }

  @Override
  public String getName() {
    return "Ogury";
  }

  public String name() {
    // Unlike getName, which gives the network label, this returns the class's own name.
    return "OguryFullScreenAdProvider";
  }
}
