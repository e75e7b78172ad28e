// Stand-in for the AdColony SDK's loaded ad (com.adcolony.sdk.AdColonyInterstitial): show reports opened, reward, closed.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean shown;
    private boolean destroyed;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public boolean isExpired() {
        return destroyed;
    }

    public boolean show() {
        if (shown || destroyed) {
            return false;
        }
        shown = true;
        // Opened, reward and closed fire at once with nothing on screen, unlike AdColony's
        // full-screen ad.
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onOpened(this);
            AdColony.rewardIfRewardedZone(zoneId);
            listener.onClosed(this);
        });
        return true;
    }

    public boolean destroy() {
        destroyed = true;
        return true;
    }
}
