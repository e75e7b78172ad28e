/*
 * Loads and shows one Google rewarded ad at a time for AdMob or Ad Manager, acting as its own load
 * callback. load moves to the UI thread, optionally starts the SDK, builds the request through
 * AdmobAdRequests and passes this object to RewardedAd.load. onAdLoaded keeps the ad, and
 * onAdFailedToLoad reports the raw code as an internal error. showAd takes and clears the stored
 * ad, forwards full-screen events and reports completion when the reward is earned. Every outcome,
 * load failures included, goes to the provider listener.
 */
package com.melravo.sdk.providers.admob;

import android.app.Activity;
import android.content.Context;

import app.util.AppUtil;
import app.util.ErrorReporter;
import app.util.Logger;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.melravo.sdk.common.HandledExceptionKeys;
import com.melravo.sdk.common.Proguard;
import com.melravo.sdk.mediation.AdError;
import com.melravo.sdk.mediation.AdLoadCallback;
import com.melravo.sdk.mediation.AdNetworkInitializationMode;
import com.melravo.sdk.mediation.AdNetworkType;
import com.melravo.sdk.mediation.AdProvider;
import com.melravo.sdk.mediation.AdType;
import com.melravo.sdk.mediation.AdUnitType;
import com.melravo.sdk.mediation.AppMediationSettings;
import com.melravo.sdk.mediation.BidderTokenSource;
import settings.AdColonyProviderSettings;
import ads.AdListenerConfig;

public class AdmobRewardedVideoProvider extends RewardedAdLoadCallback implements AdProvider, BidderTokenSource, Proguard.KeepMethods {

    private final AdNetworkType adNetworkType;
    private final String adUnitId;
    private final AdListenerConfig providerListener;
    private final AppMediationSettings settings;
    private final AdUnitType adUnitType;
    /**
     * Null until onAdLoaded runs and again once showAd takes it; showAd reports "not loaded" then.
     */
    private RewardedAd rewardedAd;
    private final Context context;

    public AdmobRewardedVideoProvider(AdColonyProviderSettings providerSettings, AdListenerConfig providerListener) {
        adNetworkType = providerSettings.adNetworkType;
        adUnitId = providerSettings.adUnitId;
        adUnitType = providerSettings.adUnitType;
        settings = providerSettings.mediationSettings;
        this.providerListener = providerListener;
        context = providerSettings.context;
        // Same start-up policy as the interstitial provider; AdmobAdRequests.initialize ignores
        // repeat calls.
        if(AdNetworkInitializationMode.INIT_AD_NETWORKS_ON_CONSTRUCTION == settings.getAdNetworksInitializationPolicy()) {
            AdmobAdRequests.initialize(providerSettings.context.getApplicationContext());
        }
    }

    public static String getSdkVersion() {
        return AdmobAdRequests.getSdkVersion();
    }

    @Override
    public void destroy() {
        providerListener.destroy();
    }

    public AdType getAdType() {
        return AdType.REWARDED_VIDEO;
    }

    @Override
    public String getBidderToken() {
        // Blocks for up to 10 seconds for a token with the REWARDED format and may return null.
        return AdmobAdRequests.generateBidderToken(context, AdFormat.REWARDED);
    }

    @Override
    public String getName() {
        return adNetworkType == AdNetworkType.ADMOB ? "Admob" : "GAM";
    }

    @Override
    public void load(Context context, AdLoadCallback callback) {
        // Failures here are logged and sent as INTERNAL_ERROR but, unlike in the interstitial
        // provider, not passed to ErrorReporter.
        AppUtil.runOnUiThread(() -> {
            try {
                Logger.logLoad();
                if (AdNetworkInitializationMode.INIT_AD_NETWORKS_ON_FIRST_LOAD == settings.getAdNetworksInitializationPolicy()) {
                    AdmobAdRequests.initialize(context.getApplicationContext());
                }
                providerListener.onLoadCalled();

                AdRequest adRequest = adNetworkType == AdNetworkType.ADMOB ? AdmobAdRequests.buildAdRequest(context, getAdType(), adUnitType, settings, callback)
                        : AdmobAdRequests.buildGamRequest(context, getAdType(), adUnitType, settings, callback);

                RewardedAd.load(context, adUnitId, adRequest, this);
            } catch (Throwable t) {
                Logger.logError("error: ", t);
                providerListener.onInternalError(AdError.INTERNAL_ERROR.name());
            }
        });
    }

    /**
     * Google load failures reach the provider listener through onInternalError carrying the raw
     * numeric code as text; the mapped AdError name is only logged.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        int code = loadAdError.getCode();
        AdError adError = AdmobAdRequests.toAdError(code);
        Logger.logLoadFailed(adError.name());
        providerListener.onInternalError(String.valueOf(code));
    }

    @Override
    public void showAd(Context context) {
        // The whole show is wrapped: any throw, including one from the Activity check or from show
        // itself, is reported and becomes onShowFailed("exception"). If it happens after the field
        // is cleared, a new load is needed before the next show.
        try {
            Logger.checkArgument(context instanceof Activity, "Context must be activity!");
            providerListener.onShowCalled();

            if(rewardedAd == null) {
                providerListener.onShowFailed("not loaded");
                return;
            }

            // An ad shows once: the field is cleared, so a second show without a new load reports
            // "not loaded".
            RewardedAd rewardedAd = this.rewardedAd;
            this.rewardedAd = null;
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    providerListener.onClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    providerListener.onClosed();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                    providerListener.onShowFailed(AdmobAdRequests.toAdError(adError.getCode()).name());
                }

                @Override
                public void onAdImpression() {
                    providerListener.onImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    providerListener.onOpened();
                }
            });

            // Completion fires from the reward callback, separately from dismissal; the reward
            // item's contents are not used.
            rewardedAd.show((Activity) context, rewardItem -> providerListener.onRewardedVideoCompleted());
        } catch (Throwable e) {
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.FAILED_SHOWING_ADD, e);
            providerListener.onShowFailed("exception");
        }
    }

    /**
     * Replaces any unshown ad; it is stored before onLoaded so a show started from that callback
     * finds it.
     */
    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
        providerListener.onLoaded();
    }
}
