package com.melravo.sdk.mediation;

/**
 * Callbacks from an ad provider to the SDK.
 */
public interface AdListener {
    void onClicked();

    void onClosed();

    void onFailedToLoad(AdError error);

    void onFailedToShow(AdError error);

    void onImpression();

    /**
     * Only onLoaded carries a placement name; the other callbacks carry none.
     */
    void onLoaded(String placement);

    void onNoLongerAvailable();

    void onOpened();

    void onRewardedVideoCompleted(Reward reward);
}
