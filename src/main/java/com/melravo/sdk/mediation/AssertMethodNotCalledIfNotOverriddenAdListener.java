/*
 * Base AdListener in which each callback calls Logger.assertFailed. A subclass overrides only the
 * callbacks it expects, and any other callback that arrives is flagged. It handles nothing itself.
 */
package com.melravo.sdk.mediation;

import app.util.Logger;

public class AssertMethodNotCalledIfNotOverriddenAdListener implements AdListener {
    @Override
    public void onClicked() {
        Logger.assertFailed();
    }

    @Override
    public void onClosed() {
        Logger.assertFailed();
    }

    @Override
    public void onFailedToLoad(AdError adError) {
        Logger.assertFailed();
    }

    @Override
    public void onFailedToShow(AdError adError) {
        Logger.assertFailed();
    }

    @Override
    public void onImpression() {
        Logger.assertFailed();
    }

    /**
     * The loaded ad unit id is dropped here, so a subclass that expects loads must override this
     * to see it.
     */
    @Override
    public void onLoaded(String adUnitId) {
        Logger.assertFailed();
    }

    @Override
    public void onNoLongerAvailable() {
        Logger.assertFailed();
    }

    @Override
    public void onOpened() {
        Logger.assertFailed();
    }

    @Override
    public void onRewardedVideoCompleted(Reward reward) {
        Logger.assertFailed();
    }
}
