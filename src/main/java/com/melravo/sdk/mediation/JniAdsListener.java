/*
 * Forwards every ad callback to one native method as an event name plus five string slots. Unused
 * slots are filled with empty strings. The meaning of each slot depends on the event:
 * onRewardedVideoCompleted passes the network and ad id in the second and third slots. onSdkSignal
 * passes the level and message first. onStateChanged puts the state name where other events put
 * the network name.
 */
package com.melravo.sdk.mediation;

import com.melravo.sdk.common.Proguard;

public class JniAdsListener implements Proguard.Keep, AdsListener {

    @Override
    public void onClicked(String placementId, AdType adType, String networkName, String adId) {
        sendEventToCpp("onClicked", placementId, adType.name(), networkName, adId, "");
    }

    @Override
    public void onClosed(String placementId, AdType adType, String networkName, String adId, boolean hasBeenRewardedForThisAssetAlready) {
        // The flag is sent as "1" or "0" in the last slot.
        sendEventToCpp("onClosed", placementId, adType.name(), networkName, adId, hasBeenRewardedForThisAssetAlready ? "1" : "0");
    }

    @Override
    public void onFailedToShow(String placementId, AdType adType, String networkName, String adId, AdError adError) {

        // The error is sent by its enum constant name.
        sendEventToCpp("onFailedToShow", placementId, adType.name(), networkName, adId, adError.name());
    }

    @Override
    public void onImpression(String placementId, AdType adType, String networkName, String adId) {
        sendEventToCpp("onImpression", placementId, adType.name(), networkName, adId, "");
    }

    @Override
    public void onOpened(String placementId, AdType adType, String networkName, String adId) {
        sendEventToCpp("onOpened", placementId, adType.name(), networkName, adId, "");
    }

    @Override
    public void onRewardedVideoCompleted(String placementId, String networkName, String adId) {
        sendEventToCpp("onRewardedVideoCompleted", placementId, networkName, adId, "", "");
    }

    @Override
    public void onSdkSignal(Integer level, String msg) {
        sendEventToCpp("onSdkSignal", level.toString(), msg, "", "", "");
    }

    @Override
    public void onStateChanged(String placementId, AdType adType, AdState adState, String networkName) {
        sendEventToCpp("onStateChanged", placementId, adType.name(), adState.name(), networkName, "");
    }

    /**
     * Declared native, so calling it needs a loaded library that implements this exact signature.
     */
    public native void sendEventToCpp(String event, String placementId, String adType, String networkName, String adId, String msg);

}
