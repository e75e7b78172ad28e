// Stand-in for the IronSource SDK (demand-only API): loads and shows answer on the main looper; instance ids containing
// "nofill" never fill.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class IronSource {

    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL
    }

    private static final Set<String> interstitialsReady = ConcurrentHashMap.newKeySet();
    private static final Set<String> rewardedVideosReady = ConcurrentHashMap.newKeySet();
    private static volatile ISDemandOnlyInterstitialListener interstitialListener;
    private static volatile ISDemandOnlyRewardedVideoListener rewardedVideoListener;
    private static volatile boolean initialized;

    /**
     * Only sets a flag, ignoring the context, app key and ad units, whereas IronSource starts its
     * SDK and network setup here.
     */
    public static void initISDemandOnly(Context context, String appKey, AD_UNIT... adUnits) {
        initialized = true;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    // Mediation tag, consent and metadata travel with ad requests to the network; the stand-in sends none.
    public static void setMediationType(String mediationType) {
    }

    public static void setConsent(boolean consent) {
    }

    public static void setMetaData(String key, String value) {
    }

    public static void loadISDemandOnlyInterstitial(Activity activity, String instanceId) {
        post(() -> {
            if (instanceId.contains("nofill")) {
                interstitialListener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(509, "No fill"));
            } else {
                interstitialsReady.add(instanceId);
                interstitialListener.onInterstitialAdReady(instanceId);
            }
        });
    }

    /**
     * The ad markup is ignored and the instance id alone decides the result, whereas IronSource
     * loads the bid's ad from that markup.
     */
    public static void loadISDemandOnlyInterstitialWithAdm(Activity activity, String instanceId, String adm) {
        loadISDemandOnlyInterstitial(activity, instanceId);
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
        post(() -> {
            if (instanceId.contains("nofill")) {
                rewardedVideoListener.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError(509, "No fill"));
            } else {
                rewardedVideosReady.add(instanceId);
                rewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
            }
        });
    }

    public static void loadISDemandOnlyRewardedVideoWithAdm(Activity activity, String instanceId, String adm) {
        loadISDemandOnlyRewardedVideo(activity, instanceId);
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return interstitialsReady.contains(instanceId);
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return rewardedVideosReady.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        final boolean ready = interstitialsReady.remove(instanceId);
        post(() -> {
            if (!ready) {
                interstitialListener.onInterstitialAdShowFailed(instanceId, new IronSourceError(1022, "Not ready"));
                return;
            }
            interstitialListener.onInterstitialAdOpened(instanceId);
            interstitialListener.onInterstitialAdClosed(instanceId);
        });
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        final boolean ready = rewardedVideosReady.remove(instanceId);
        post(() -> {
            if (!ready) {
                rewardedVideoListener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(1022, "Not ready"));
                return;
            }
            rewardedVideoListener.onRewardedVideoAdOpened(instanceId);
            rewardedVideoListener.onRewardedVideoAdRewarded(instanceId);
            rewardedVideoListener.onRewardedVideoAdClosed(instanceId);
        });
    }

    /**
     * Null until the SDK is initialized.
     */
    public static String getISDemandOnlyBiddingData(Context context) {
        // Returns a fresh random UUID, unlike IronSource, which builds a bidding payload, so each
        // call here gives a different string.
        return initialized ? UUID.randomUUID().toString() : null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
