// Stand-in for the HyprMX SDK (placement): loads and shows answer on the main looper; names containing "nofill" never
// fill, names containing "rewarded" (any case) are rewarded placements.
package com.hyprmx.android.sdk.placement;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class Placement {
    private static final String REWARD_NAME = "coins";
    private static final int REWARD_VALUE = 1;

    private final String name;
    private volatile boolean adAvailable;

    public Placement(String name) {
        this.name = name;
    }

    public void loadAd(HyprMXLoadAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            adAvailable = !name.contains("nofill");
            listener.onAdLoaded(adAvailable);
        });
    }

    public void setPlacementExpiryListener(HyprMXPlacementExpiryListener listener) {
        // stand-in ads never expire, so the listener is never called
    }

    public String getName() {
        return name;
    }

    public boolean isAdAvailable() {
        return adAvailable;
    }

    /**
     * Plays even with no loaded ad; the real SDK reports a display error.
     */
    public void showAd(HyprMXShowListener listener) {
        adAvailable = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdStarted(this);
            listener.onAdImpression(this);
            if (name.toLowerCase(Locale.ROOT).contains("rewarded") && listener instanceof HyprMXRewardedShowListener) {
                ((HyprMXRewardedShowListener) listener).onAdRewarded(this, REWARD_NAME, REWARD_VALUE);
            }
            listener.onAdClosed(this, true);
        });
    }
}
