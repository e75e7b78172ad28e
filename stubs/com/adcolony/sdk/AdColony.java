// Stand-in for the AdColony SDK (com.adcolony.sdk.AdColony): configure, signals and interstitial requests, answered locally.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;
import java.util.UUID;

public class AdColony {
    private static String appId;
    private static AdColonyRewardListener rewardListener;

    public static String getSDKVersion() {
        return "4.8.0";
    }

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId) {
        // The activity and options are ignored here, whereas AdColony applies the options, such as
        // user id, consent and test mode, when it configures.
        AdColony.appId = appId;
        return appId != null;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    public static void collectSignals(AdColonySignalsListener listener) {
        listener.onSuccess("adc-" + UUID.randomUUID());
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        if (appId == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (zoneId == null || zoneId.isEmpty()) {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            } else {
                listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
            }
        });
        return true;
    }

    // The zone's type is server-side configuration; here a zone id containing "rewarded" is a rewarded zone.
    static void rewardIfRewardedZone(String zoneId) {
        if (rewardListener != null && zoneId.toLowerCase(Locale.ROOT).contains("rewarded")) {
            rewardListener.onReward(new AdColonyReward(zoneId, "reward", 1));
        }
    }
}
