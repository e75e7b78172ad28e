/*
 * Static entry points that Unity calls to drive the Pam mediation SDK. Each method turns
 * Unity-friendly arguments, such as int codes and single strings, into Pam types and delegates to
 * Pam. init installs one AdsListener on Pam, which turns enum arguments into their names and
 * forwards each ad event to the Unity listener held in a static field. Show calls are posted to
 * the UI thread, and client log records are flattened so that a throwable arrives as a plain-text
 * stack trace.
 */
package com.melravo.sdk.unity;

import android.app.Activity;
import android.content.Context;

import app.util.AppUtil;
import app.util.Logger;

import com.melravo.sdk.common.Proguard;
import com.melravo.sdk.mediation.AdError;
import com.melravo.sdk.mediation.AdState;
import com.melravo.sdk.mediation.AdType;
import com.melravo.sdk.mediation.AdsListener;
import com.melravo.sdk.mediation.Pam;

public class PamUnityPlugin implements Proguard.Keep
{
    /**
     * Replaced on every init call and read by the forwarding listener at each event, so events go
     * to the most recently registered Unity listener and are dropped while it is null.
     */
    private static PamUnityPluginListener unityPluginListener;
    /**
     * Stops later init calls from adding a second forwarding listener, which would deliver each
     * event twice.
     */
    private static boolean forwardingListenerAdded;

    public static int getPamSdkVersion()
    {
        Logger.logCall();
        return Pam.getPamSdkVersion();
    }

    /**
     * Same as the full init, with null as the extra config.
     */
    public static void init(final Activity activity, String appId, String placement, int privacyConsent, final PamUnityPluginListener unityPluginListener)
    {
        init(activity, appId, placement, privacyConsent, null, unityPluginListener);
    }

    public static boolean isInterstitialReady(String slotId)
    {
        Logger.debug(slotId);
        return Pam.isLoaded(AdType.INTERSTITIAL, slotId);
    }

    public static boolean isRewardedVideoReady(String slotId)
    {
        Logger.debug(slotId);
        return Pam.isLoaded(AdType.REWARDED_VIDEO,slotId);
    }

    private static void logIntersitialNotInitialized(final String slotId)
    {
        Logger.warn(String.format("Interstitial with slotId: %s  was not initialized. call initInterstitial(%s) first.",slotId, slotId));
    }

    public static void registerClientLogger(final PamUnityPluginClientLogger logger)
    {
        // Adapts the Unity logger to Pam's logger: the level enum becomes its integer value, and
        // the throwable becomes the text built by getExceptionDetails.
        Pam.registerClientLogger((level, tag, message, throwable) -> logger.log(level.getValue(),tag,message,getExceptionDetails(throwable)));
    }

    public static void setCustomAnalyticsValues(String field1, String field2, String gameId)
    {
        Pam.setCustomAnalyticsValues(field1, field2, gameId);
    }

    public static void setCustomProperty(String key,String value)
    {
        Pam.setCustomProperty(key, value);
    }

    public static void setDebugLogEnabled(boolean enabled)
    {
        Pam.setDebugLogEnabled(enabled);
    }

    public static void setPrivacyConsent(int consent)
    {
        // The int code is mapped through PrivacyConsent.fromCode, the same mapping init uses.
        Pam.setPrivacyConsent(Pam.PrivacyConsent.fromCode(consent));
    }

    public static void setProviderTestDevice(String deviceName, String deviceId)
    {
        // Pam takes an array of ids, so the single id is wrapped in a one-element array.
        Pam.setProviderTestDevices(deviceName,new String[] {deviceId});
    }

    public static void setServerCallbackData(String data)
    {
        Logger.logCall();
        Pam.setServerCallbackData(data);
    }

    public static void setUserId(String userId)
    {
        Pam.setUserId(userId);
    }

    public static void setUserUnderAgeOfConsent(Context context, boolean isUnderAgeOfConsent)
    {
        Pam.setUserUnderAgeOfConsent(context, isUnderAgeOfConsent);
    }

    public static void showInterstitial(final String slotId)
    {
        Logger.debug(slotId);
        // Returns before the ad is shown; Pam.showInterstitial runs later on the UI thread, and
        // its outcome arrives through the listener callbacks.
        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Pam.showInterstitial(slotId);
            }
        });
    }

    public static void showRewardedVideo(final String slotId)
    {
        Logger.debug(slotId);
        // Same UI-thread handoff as showInterstitial.
        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Pam.showRewardedVideo(slotId);
            }
        });
    }

    public static void testIntegration(final Activity activity)
    {
        Pam.testIntegration(activity);
    }

    /**
     * for Unity
     */
    public static void init(final Activity activity, String appId, String placement, int privacyConsent, String extraConfig, final PamUnityPluginListener unityPluginListener)
    {
        Pam.PrivacyConsent consent = Pam.PrivacyConsent.fromCode(privacyConsent);
        Logger.debug(appId + "," + placement + "," + consent.name());
        // Only the first call to init adds the AdsListener; it reads the static field at event
        // time, so it forwards each event once to the latest Unity listener.
        if (!forwardingListenerAdded) Pam.addAdsManagerListener(new AdsListener()
        {
            @Override
            public void onClicked(String placementId, AdType adType, String adNetwork, String adUnitId)
            {
                // Each forward passes adType.name(), so Unity receives the enum constant name as a
                // string.
                if (PamUnityPlugin.unityPluginListener != null) PamUnityPlugin.unityPluginListener.onClicked(placementId, adType.name(), adNetwork, adUnitId);
            }

            @Override
            public void onClosed(String placementId, AdType adType, String adNetwork, String adUnitId, boolean completed)
            {
                // completed is passed on as the Unity listener's wasRewarded argument.
                if (PamUnityPlugin.unityPluginListener != null) PamUnityPlugin.unityPluginListener.onClosed(placementId, adType.name(), adNetwork, adUnitId, completed);
            }

            @Override
            public void onFailedToShow(String placementId, AdType adType, String adNetwork, String adUnitId, AdError adError)
            {
                // The AdError is passed as its enum name.
                if (PamUnityPlugin.unityPluginListener != null) PamUnityPlugin.unityPluginListener.onFailedToShow(placementId, adType.name(), adNetwork, adUnitId, adError.name());
            }

            @Override
            public void onImpression(String placementId, AdType adType, String adNetwork, String adUnitId)
            {
                if (PamUnityPlugin.unityPluginListener != null) PamUnityPlugin.unityPluginListener.onImpression(placementId, adType.name(), adNetwork, adUnitId);
            }

            @Override
            public void onOpened(String placementId, AdType adType, String adNetwork, String adUnitId)
            {
                if (PamUnityPlugin.unityPluginListener != null) PamUnityPlugin.unityPluginListener.onOpened(placementId, adType.name(), adNetwork, adUnitId);
            }

            @Override
            public void onRewardedVideoCompleted(String placementId, String adNetwork, String adUnitId)
            {
                if (PamUnityPlugin.unityPluginListener != null) PamUnityPlugin.unityPluginListener.onRewardedVideoCompleted(placementId, adNetwork, adUnitId);
            }

            @Override
            public void onSdkSignal(Integer signal, String extraData)
            {
                if (PamUnityPlugin.unityPluginListener != null) PamUnityPlugin.unityPluginListener.onSdkSignal(signal, extraData);
            }

            @Override
            public void onStateChanged(String placementId, AdType adType, AdState adState, String adNetwork)
            {
                // AdsListener.onStateChanged maps to the Unity listener's onStatusChange, with
                // both type and state given by name.
                if (PamUnityPlugin.unityPluginListener != null) PamUnityPlugin.unityPluginListener.onStatusChange(placementId, adType.name(), adState.name(), adNetwork);
            }
        });
        forwardingListenerAdded = true;
        PamUnityPlugin.unityPluginListener = unityPluginListener;

        // Called after the listener is in place, so events raised during init already reach Unity.
        Pam.init(activity,appId,placement,consent, extraConfig);

    }

    public static void setPrivacyConsent(int consent, String adProviderSource)
    {
        Pam.setPrivacyConsent(Pam.PrivacyConsent.fromCode(consent), adProviderSource);
    }

    /**
     * Builds the message, then "\n\r", then each stack frame followed by "\n\t\t"; for example,
     * message "boom" with frames A and B gives "boom\n\rA\n\t\tB\n\t\t". A null throwable gives
     * "", and a null message puts the text "null" at the start.
     */
    private static String getExceptionDetails(Throwable throwable)
    {
        if (throwable==null) return "";
        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        StringBuilder details = new StringBuilder(throwable.getMessage()+"\n\r");
        for (StackTraceElement stackTraceElement:stackTraceElements)
        {
            details.append(stackTraceElement.toString()+"\n\t\t");
        }
        return details.toString();
    }
}
