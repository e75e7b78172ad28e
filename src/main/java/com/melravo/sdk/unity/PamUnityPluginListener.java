/*
 * Callback that Unity implements to receive ad events; enum values such as ad type, state and
 * error arrive as their constant names.
 */
package com.melravo.sdk.unity;

import com.melravo.sdk.common.Proguard;

public interface PamUnityPluginListener extends Proguard.Keep
{
    void onClicked(String slotId, String type, String network, String adUnit);
    /**
     * wasRewarded receives the closed event's completed flag.
     */
    void onClosed(String slotId, String type, String network, String adUnit, boolean wasRewarded);
    void onFailedToShow(String slotId, String type, String network, String adUnit, String error);
    void onImpression(String slotId, String type, String network, String adUnit);
    void onOpened(String slotId, String type, String network, String adUnit);
    void onRewardedVideoCompleted(String slotId, String network, String adUnit);
    void onStatusChange(String slotId, String type, String state, String network);
    /**
     * Receives the signal and extra data of onSdkSignal unchanged.
     */
    void onSdkSignal(Integer err, String data);
}
