/*
 * Callbacks for following ads by placement: clicks, opens, impressions, closes, failed shows,
 * rewarded completion, state changes and SDK signals. Every callback except onSdkSignal carries
 * the placement id and the network name.
 */
package com.melravo.sdk.mediation;

import com.melravo.sdk.common.Proguard;

public interface AdsListener extends Proguard.Keep {
    void onClicked(String placementId, AdType adType, String adNetwork, String adUnitId);

    void onClosed(String placementId, AdType adType, String adNetwork, String adUnitId, boolean completed);

    void onFailedToShow(String placementId, AdType adType, String adNetwork, String adUnitId, AdError adError);

    void onImpression(String placementId, AdType adType, String adNetwork, String adUnitId);

    void onOpened(String placementId, AdType adType, String adNetwork, String adUnitId);

    void onRewardedVideoCompleted(String placementId, String adNetwork, String adUnitId);

    void onSdkSignal(Integer code, String message);

    /**
     * Carries the new AdState but no ad unit id.
     */
    void onStateChanged(String placementId, AdType adType, AdState adState, String adNetwork);
}
