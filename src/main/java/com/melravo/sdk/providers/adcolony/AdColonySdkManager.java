/*
 * Process-wide holder for AdColony setup and per-zone reward routing. initialize configures
 * AdColony once with a user ID, child-directed flag, test mode and privacy consent, then installs
 * a global reward listener. requestAd records each zone's handler before requesting an
 * interstitial, and dispatchReward uses that map to hand each reward to the zone's latest handler.
 */
package com.melravo.sdk.providers.adcolony;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.config.SdkPrefs;
import app.util.ErrorReporter;
import app.util.Logger;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyReward;
import com.melravo.sdk.common.HandledExceptionKeys;
import com.melravo.sdk.mediation.Pam;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdColonySdkManager {
    /**
     * Set before configure runs, so a failed configure is not attempted again by later calls.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * One handler per zone ID; a newer request for the same zone replaces the older handler and no
     * entry is removed.
     */
    private static Map<String, AdColonyInterstitialHandler> zoneListeners = new HashMap<>();

    public static synchronized void initialize(Context context, String appId, boolean isInTestMode) {
        // The Activity check happens before the once-only flag, so every call must still pass an
        // Activity.
        Logger.checkArgument(context instanceof Activity, "Context must be activity!");
        Activity activity = (Activity) context;

        if (initialized.getAndSet(true)) {
            return;
        }

        Logger.log("AdColony initalizing...");

        String userId = getUserId(activity);

        boolean underAgeOfConsent = SdkPrefs.getInstance(context).isUnderAgeOfConsent();

        AdColonyAppOptions appOptions = new AdColonyAppOptions();
        applyPrivacyConsent(appOptions, Pam.getPrivacyConsent())
                .setUserID(userId)
                .setIsChildDirectedApp(underAgeOfConsent)
                .setTestModeEnabled(isInTestMode);

        // When configure returns false the failure is reported and no reward listener is
        // installed.
        if (!AdColony.configure(activity, appOptions, appId)) {
            Logger.warn("AdColony failed to initialize");
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.REPORTED_EXCEPTION, "AdColony Initialization failed");
            return;
        }
        AdColony.setRewardListener(
                reward -> dispatchReward(reward));
    }

    private static void dispatchReward(AdColonyReward reward) {
        // Rewards with no zone handler registered are dropped silently.
        if (reward == null) {
            return;
        }
        String zoneID = reward.getZoneID();
        AdColonyInterstitialHandler listener = zoneListeners.get(zoneID);
        if (listener == null) {
            return;
        }
        listener.onReward(reward);
    }

    static void requestAd(final String zoneId, final AdColonyInterstitialHandler listener, String requestId) {
        try {
            Logger.assertMainThread();
            zoneListeners.put(zoneId, listener);
            // A false return from requestInterstitial is reported to the handler as
            // INIT_TIMED_OUT.
            if (!AdColony.requestInterstitial(zoneId, listener)) {
                Logger.warn("Load called but not initialized. failing load.");
                listener.onLoadFailed("INIT_TIMED_OUT");
            }
        } catch (Throwable t) {
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
            listener.onLoadFailed("EXCEPTION:" + t.getMessage());
        }
    }

    /**
     * Returns the same options object so the caller can keep chaining setters; a null consent
     * leaves the options untouched.
     */
    private static AdColonyAppOptions applyPrivacyConsent(AdColonyAppOptions options, Pam.PrivacyConsent privacyConsent) {
        if (privacyConsent == null) return options;
        switch (privacyConsent) {
            case RESTRICTED:
                applyPrivacyFrameworkRequired(options);
                // Restricted consent sends "0" for both frameworks, non-restricted sends "1"; no
                // consent (null) sets nothing.
                options.setPrivacyConsentString("GDPR", "0")
                        .setPrivacyConsentString("CCPA", "0");
                break;
            case NON_RESTRICTED:
                applyPrivacyFrameworkRequired(options);
                options.setPrivacyConsentString("GDPR", "1")
                        .setPrivacyConsentString("CCPA", "1");
                break;
            default:
                break;
        }

        return options;
    }

    private static void applyPrivacyFrameworkRequired(AdColonyAppOptions options) {
        options.setPrivacyFrameworkRequired("GDPR", true)
                .setPrivacyFrameworkRequired("CCPA", true);
    }

    /**
     * An external user ID takes priority; otherwise a random UUID is stored once in
     * "adcolony_prefs" and reused on later launches.
     */
    private static String getUserId(Context appContext) {
        String externalUserId = Pam.getExternalUserId();
        if (!TextUtils.isEmpty(externalUserId)) {
            return externalUserId;
        }
        SharedPreferences prefs = appContext.getSharedPreferences("adcolony_prefs", Context.MODE_PRIVATE);
        String userId = prefs.getString("adcolonyUserId", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString("adcolonyUserId", userId).apply();
        }
        return userId;
    }
}
