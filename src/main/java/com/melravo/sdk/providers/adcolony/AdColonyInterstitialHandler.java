package com.melravo.sdk.providers.adcolony;

import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;

// Interstitial listener that also receives rewards and load failures for its zone.
abstract class AdColonyInterstitialHandler extends AdColonyInterstitialListener {
    abstract void onReward(AdColonyReward reward);

    abstract void onLoadFailed(String reason);
}
