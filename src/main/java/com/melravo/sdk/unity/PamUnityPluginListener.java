package com.melravo.sdk.unity;

import com.melravo.sdk.common.Proguard;

/**
 * Events forwarded to Unity. Enums arrive as their names; network, slot and ad unit are passed
 * through unchanged.
 */
public interface PamUnityPluginListener extends Proguard.Keep
{
    void onClicked(String network, String type, String slotId, String adUnit);
    void onClosed(String network, String type, String slotId, String adUnit, boolean wasRewarded);
    void onFailedToShow(String network, String type, String slotId, String adUnit, String error);
    void onImpression(String network, String type, String slotId, String adUnit);
    void onOpened(String network, String type, String slotId, String adUnit);
    void onRewardedVideoCompleted(String type, String slotId, String adUnit);
    void onStatusChange(String network, String type, String state, String adUnit);
    /**
     * Signal and extra data are passed on as given by Pam.
     */
    void onSdkSignal(Integer err, String data);
}
