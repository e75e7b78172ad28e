/*
 * Static entry point of the SDK. init checks and records the app id, user id, consent and CMP
 * payload, then installs the events sender and brings up preferences, locale, mediation
 * instructions and lifecycle reporting. Last, it creates the AdUnitsManager that serves later
 * requests. Ad calls (isLoaded, the show methods, testIntegration) check isInitialized first and
 * only log a warning before init. The user id, consent and CMP payload setters clear the mediation
 * instructions cache, the latter two only on change. reset and reinitForDebugging act only when
 * debug is enabled.
 */
package com.melravo.sdk.mediation;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.StrictMode;
import android.util.Log;

import app.config.BuildInfo;
import app.config.SdkPrefs;
import app.util.AppUtil;
import app.util.ErrorReporter;
import app.util.LocaleInfo;
import app.util.Logger;
import app.util.PrefsHelper;
import app.util.SdkFlags;
import com.melravo.sdk.cmp.CmpPayloadManager;
import com.melravo.sdk.common.Proguard;
import com.melravo.sdk.common.applifecycle.AppLifecycleTracker;
import com.melravo.sdk.lifecycle.AppLifecycleListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for SDK initialization.
 * Ads activating.
 */
public class Pam implements Proguard.Keep {

    /**
     * Used by the no-argument show calls and whenever a placement name is blank.
     */
    static final String DEFAULT_REWARDED_VIDEO_PLACEMENT_NAME = "Default Rewarded";
    static final String DEFAULT_INTERSTITIAL_PLACEMENT_NAME = "Default Interstitial";


    static AdsStateDebugger adsStateDebugger;
    private static String appId;
    private static String sessionId;
    /**
     * Stays an empty string until init or setUserId assigns it.
     */
    private static String externalUserId = "";
    private static AdUnitsManager adUnitsManager;
    /**
     * Set by a successful init and cleared only by reset in debug mode; guards every ad call.
     */
    private static boolean isInitialized;
    private static boolean isDebugReloadMediationInstructions;
    private static PrivacyConsent privacyConsentStatus;
    private static String serverCallbackData;
    /**
     * Test device ids per ad unit id; reset leaves them in place.
     */
    private static Map<String, String[]> providerTestDevices = new HashMap<>();

    public static void addAdsManagerListener(AdsListener listener) {
        Logger.log("addAdsManagerListener");
        AdsListenerBroadcaster.getInstance().addAdsManagerListener(listener);
    }

    public static String getAppId() {
        return appId;
    }

    public static String getExternalUserId() {
        return externalUserId;
    }

    /**
     * Returns null unless debug is enabled; in debug mode init must already have created the
     * manager.
     */
    static Object[] getInternalStateForTesting() {
        if (SdkFlags.debugEnabled) {
            return adUnitsManager.getTestingState();
        }
        return null;
    }

    public static int getPamSdkVersion() {
        // Any parse failure of the build's version code, such as a non-numeric value, yields 0.
        try {
            return  Integer.parseInt(BuildInfo.getVersionCode());
        } catch (Exception e) {            
            return 0;
        }
    }

    public static PrivacyConsent getPrivacyConsent() {
        return privacyConsentStatus;
    }

    public static String[] getProviderTestDevices(String ad_unit_id) {
        // Null for an ad unit with no devices set.
        return providerTestDevices.get(ad_unit_id);
    }

    public static String getServerCallbackData() {
        return serverCallbackData;
    }

    public static String getSessionId() {
        return sessionId;
    }

    /**
     * Initialization of SDK.
     * Call of this method is also needed for the activating rewarded video and interstitial ads.
     *
     * @param activity  {@link Activity} instance
     * @param appId     APP Id
     * @param userId    User ID from your database.
     */
    public static void init(Activity activity, String appId, String userId, PrivacyConsent consentStatus) {
        // Passes no CMP payload and a null sender, so init builds its own EventsSenderImpl.
        init(activity, appId, userId, consentStatus, null, null);
    }

    public static boolean isDebugReloadMediationInstructions() {
        return isDebugReloadMediationInstructions;
    }


    public static boolean isLoaded(AdType adType) {
        // adType must be non-null, since its name is read for the log before the init check.
        Logger.log("isLoaded", "adType", adType.name());
        if (isInitialized) {
            return adUnitsManager.hasLoadedAdFor(adType);
        } else {
            logNotInitializedWarning();
            return false;
        }
    }

    private static void logNotInitializedWarning() {
        Logger.logWarning("Please initialize Pam SDK before any ad-related request!");
    }

    public static void registerClientLogger(ClientLogger logger) {
        if (logger == null) {
            return;
        }
        // A null logger is ignored; others are wrapped before being added.
        Logger.addLogger(new SafeClientLogger(logger));
    }

    public static void reinitForDebugging(Activity activity, String appId, String userId,
                                          PrivacyConsent consentStatus, EventsSender eventsSender) {
        if (!SdkFlags.debugEnabled) {
            return;
        }
        // reset clears the init flag, so the following init runs instead of stopping at the
        // already-initialized check, and the given sender is used in place of a new one.
        reset();
        init(activity, appId, userId, consentStatus, null, eventsSender);
    }

    /**
     * Removes ads listener from SDK
     *
     * @param listener {@link AdsListener}
     */

    public static void removeAdsManagerListener(AdsListener listener) {
        Logger.log("removeAdsManagerListener");
        AdsListenerBroadcaster.getInstance().removeAdsManagerListener(listener);
    }

    public static void reset() {
        if (SdkFlags.debugEnabled) {
            // Only the app id, the init flag and the manager are cleared; session id, user id,
            // consent and test devices keep their values.
            appId = null;
            isInitialized = false;
            if (adUnitsManager != null) {
                adUnitsManager.destroyForTesting();
                adUnitsManager = null;
            }
        }
    }


    public static void setCustomAnalyticsValues(String customValue1, String customValue2, String customValue3) {
        Logger.log("setCustomAnalyticsValues", "value1", customValue1, "value2", customValue2, "value3", customValue3);
        EventsSenderHolder.getSender().setCustomValues(customValue1, customValue2, customValue3);
    }

    public static void setCustomProperty(String key, String value) {
        Logger.log("setCustomProperty", "name", key, "value", value);
        // Keys get one leading underscore, so "level" is stored as "_level" while "_level" stays
        // as is. key must be non-null.
        String propertyName = key.startsWith("_") ? key : "_" + key;
        RequestParams.putSessionParam(propertyName, value);
    }

    /**
     * Enables printing logs to the LogCat.
     */
    public static void setDebugLogEnabled(boolean enabled) {
        Logger.setLoggingEnabled(enabled);
        // Verbose is set to true on every call, even when logging is being disabled.
        Logger.setVerbose(true);
    }


    public static void setDebugReloadMediationInstructions(boolean isDebugReloadMediationInstructions) {
        Pam.isDebugReloadMediationInstructions = isDebugReloadMediationInstructions;
    }

    public static void setLogTag(String logTag) {
        Logger.log("setLogTag", "tag", logTag);
        Logger.setLogTag(logTag);
    }


    /**
     * Sets required consents for personalized ads
     */
    public static void setPrivacyConsent(PrivacyConsent consentStatus) {
        // consentStatus must be non-null for the log call. The cache is cleared only when the
        // value differs, so repeating the same consent leaves it intact.
        Logger.log("setPrivacyConsent", "consent", consentStatus.name());
        if (consentStatus != privacyConsentStatus) {
            privacyConsentStatus = consentStatus;
            MediationInstructionsProvider.getInstance().clearCache();
        }
    }

    public static void setProviderTestDevices(String ad_unit_id, String[] test_devices) {
        providerTestDevices.put(ad_unit_id, test_devices);
    }

    /**
     * Sets custom data to be passed back in the server callback.
     */
    public static void setServerCallbackData(String data) {
        // The log records a fixed placeholder, not the data itself.
        Logger.log("setServerCallbackData", "data", "secure");
        serverCallbackData = data;
    }

    private static void setStrictModeInDebug() {
        // In debug mode, StrictMode logs disk and network access on the calling thread and leaked
        // SQLite or closable objects in the VM; otherwise only a version banner is logged.
        if (SdkFlags.isDebugEnabled()) {
            //for dev mode
            Log.w("pam", "**** Running in PAM development mode *****");
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .penaltyLog()
                    .build());
        } else {
            Log.w("pam", "**** PAM " + BuildInfo.getVersionName() + " Built: " + BuildInfo.getBuildDate() + " Initialized *****");
        }
    }


    public static void setUserId(String userId) {
        Logger.log("setUserId", "userId", userId);
        externalUserId = userId;
        // Unlike setPrivacyConsent, this clears the cache even when the id is unchanged.
        MediationInstructionsProvider.getInstance().clearCache();
    }

    public static void setUserUnderAgeOfConsent(Context context, boolean isUnderAgeOfConsent) {
        Logger.log("setUserUnderAgeOfConsent", "isUnderAge", String.valueOf(isUnderAgeOfConsent));
        // Persisted through SdkPrefs and saved right away.
        SdkPrefs.getInstance(context).setUnderAgeOfConsent(isUnderAgeOfConsent);
        SdkPrefs.getInstance(context).save();
    }

    private static void setupProcessLifecycleReporter(Activity activity) {
        activity.getApplication().registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                // not used
            }

            @Override
            public void onLowMemory() {
                // not used
            }

            @Override
            public void onTrimMemory(int level) {
                // Only the final trim level sends an event. Send failures are swallowed so the
                // callback never throws into the framework.
                if (level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
                    try {
                        EventsSenderHolder.getSender().send(new EventsSender.SdkEvent("ALM"));
                    } catch (Throwable e) {

                    }
                }
            }
        });

        AppLifecycleTracker.addListener(new AppLifecycleListener() {
            @Override
            public void onForeground() {
                try {
                    Logger.logCurrentMethod();
                    EventsSenderHolder.getSender().send(new EventsSender.SdkEvent("AF"));
                } catch (Throwable e) {

                }
            }


            @Override
            public void onBackground() {
                try {
                    Logger.logCurrentMethod();
                    EventsSenderHolder.getSender().send(new EventsSender.SdkEvent("AB"));
                } catch (Throwable e) {

                }
            }
        });

    }

    /**
     * Displaying Interstitial Ad in default placement
     */

    public static void showInterstitial() {
        Logger.log("showInterstitial");
        showInterstitial(DEFAULT_INTERSTITIAL_PLACEMENT_NAME);
    }

    /**
     * Requesting and showing of Rewarded Video Ad
     */

    public static void showRewardedVideo() {
        Logger.log("showRewardedVideo");
        // Unlike the placement overload, this calls requestAd directly on the caller's thread.
        if (!isInitialized) {
            logNotInitializedWarning();
            return;
        }
        adUnitsManager.requestAd(DEFAULT_REWARDED_VIDEO_PLACEMENT_NAME, AdType.REWARDED_VIDEO);
    }

    /**
     * Initiates checking of SDK integration into application.
     */
    public static void testIntegration(Activity activity) {
        if (!isInitialized) {
            logNotInitializedWarning();
        } else {
            Logger.log("testIntegration");
            // The check runs as a task that is given the activity.
            new IntegrationChecker.IntegrationCheckTask().execute(activity);
        }
    }

    /**
     * Initialization of SDK.
     * Call of this method is also needed for the activating rewarded video and interstitial ads.
     *
     * @param activity   {@link Activity} instance
     * @param appId      APP Id
     * @param externalUserId User ID from your database.
     */
    public static void init(final Activity activity, String appId, String externalUserId, PrivacyConsent consentStatus, String cmpPayload) {
        init(activity, appId, externalUserId, consentStatus, cmpPayload, null);
    }


    public enum PrivacyConsent implements Proguard.Keep {
        NON_RESTRICTED(1),
        RESTRICTED(0);
        private int code;

        PrivacyConsent(int code) {
            this.code = code;
        }

        public static PrivacyConsent fromCode(int code) {
            // Any code other than 1 or 0 is logged and mapped to RESTRICTED, so a bad code never
            // yields non-restricted consent.
            switch (code) {
                case 1:
                    return NON_RESTRICTED;
                case 0:
                    return RESTRICTED;
                default:
                    Logger.logError("Unknwon code:" + code);
                    return RESTRICTED;
            }
        }

        public int getCode() {
            return code;
        }
    }


    /**
     * The init flag is set before any setup work, so a repeated call returns at the first check
     * even while this one is still running.
     */
    private static void init(Activity activity, String appId, String externalUserId, PrivacyConsent consentStatus, String cmpPayload, EventsSender eventsSender) {
        Logger.log("init", "appId", appId, "userId", externalUserId, "consent", consentStatus.name(), "cmpPayload", cmpPayload);
        // A second init is only logged and ignored; reset in debug mode is the way to run it
        // again.
        if (isInitialized) {
            Logger.logWarning("Attempt to initialize Pam SDK but it has been already initialized!");
            return;
        }
        // An app id that PrefsHelper.isEmpty rejects stops init before any state changes.
        if (PrefsHelper.isEmpty(appId)) {
            Logger.logInfo("Pam SDK cannot be initialized with empty/null appId! Please provide valid value!");
            return;
        }
        isInitialized = true;
        Pam.appId = appId;
        sessionId = AppUtil.generateUuid();
        Pam.externalUserId = externalUserId;
        // A null sender means the default EventsSenderImpl bound to the activity.
        if (null == eventsSender) {
            eventsSender = new EventsSenderImpl(activity);
        }
        privacyConsentStatus = consentStatus;
        CmpPayloadManager.getInstance().parsePayload(cmpPayload);
        IntegrationChecker.checkIntegration();
        if (PrefsHelper.isEmpty(Pam.externalUserId)) {
            Logger.logInfo("Pam initialized without setting User ID. Is this really what you want? Typically, you should call setUserId() before calling Init().");
        }

        Context context = activity.getApplicationContext();
        setStrictModeInDebug();

        LocaleInfo.init(context);
        SdkPrefs.init(context);

        // Must come before the "AI" send below, which reads the sender from this holder.
        EventsSenderHolder.setSender(eventsSender);

        ErrorReporter.getInstance();


        MediationInstructionsProvider.getInstance().init(context);

        // send init event
        EventsSenderHolder.getSender().send(new EventsSender.SdkEvent("AI", "pc", consentStatus.name(), cmpPayload != null ? "cmp" : null, cmpPayload == null ? null : cmpPayload));

        setupProcessLifecycleReporter(activity);

        // Created last, and handed the same broadcaster that addAdsManagerListener adds to.
        adUnitsManager = new AdUnitsManager();
        adUnitsManager.init(activity, AdsListenerBroadcaster.getInstance());
    }

    /**
     * Displaying Interstitial Ad in specified placement
     */
    public static void showInterstitial(final String placementName) {

        if (!isInitialized) {
            logNotInitializedWarning();
        } else {
            // The request is posted to the UI thread. A blank or whitespace-only name falls back
            // to the default interstitial placement, and placementName must be non-null.
            AppUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.log("showInterstitial", "placementName", placementName);

                    String name = placementName;

                    if (name.trim().isEmpty()) {
                        name = DEFAULT_INTERSTITIAL_PLACEMENT_NAME;
                    }
                    adUnitsManager.requestAd(name, AdType.INTERSTITIAL);
                }
            });

        }
    }


    /**
     * Requesting and showing of Rewarded Video Ad
     */

    public static void showRewardedVideo(final String placementName) {

        if (!isInitialized) {
            logNotInitializedWarning();
        } else {
            // Same flow for rewarded video: blank names map to the default rewarded placement.
            AppUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.log("showRewardedVideo", "placementName", placementName);
                    String name = placementName;
                    if (name.trim().isEmpty()) {
                        name = DEFAULT_REWARDED_VIDEO_PLACEMENT_NAME;
                    }
                    adUnitsManager.requestAd(name, AdType.REWARDED_VIDEO);
                }
            });

        }
    }

    public static void setPrivacyConsent(PrivacyConsent consentStatus, String cmpPayload) {

        setPrivacyConsent(consentStatus);

        Logger.log("setCMPPayload", "cmpPayload", cmpPayload);

        String oldCmpPayload = CmpPayloadManager.getInstance().getRawPayload();
        // Detects any change, including a switch to or from null: an old "a" with a new null
        // counts, while two nulls do not. Only on change is the payload reparsed and the cache
        // cleared.
        if ((oldCmpPayload != null && !oldCmpPayload.equals(cmpPayload)) || (oldCmpPayload == null && cmpPayload != null)) {
            CmpPayloadManager.getInstance().parsePayload(cmpPayload);
            MediationInstructionsProvider.getInstance().clearCache();
        }

    }

    public static boolean isLoaded(AdType adType, String placementName) {
        Logger.log("isLoaded", "adType", adType.name(), "placementName", placementName);
        if (isInitialized) {
            // Asks about one placement, unlike the one-argument overload, which asks by ad type
            // only.
            return adUnitsManager.isAdReady(placementName, adType);
        } else {
            logNotInitializedWarning();
            return false;
        }
    }

    public static void setAdStateDebugger(AdsStateDebugger adStateDebugger) {
        // no-op
    }

}
