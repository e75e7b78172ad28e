// Stand-in for the Fyber Marketplace SDK's full-screen controller (com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController).
package com.fyber.inneractive.sdk.external;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    private InneractiveFullScreenAdRewardedListener rewardedListener;
    private InneractiveFullscreenAdEventsListener eventsListener;

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener listener) {
        this.rewardedListener = listener;
    }

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
        this.eventsListener = listener;
    }

    // The spot's type is server-side configuration; here a spot id containing "rewarded" is a rewarded spot.
    public void show(Activity activity) {
        final InneractiveAdSpot shownSpot = spot;
        shownSpot.ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            eventsListener.onAdImpression(shownSpot);
            if (rewardedListener != null && shownSpot.spotId.toLowerCase(Locale.ROOT).contains("rewarded")) {
                rewardedListener.onAdRewarded(shownSpot);
            }
            eventsListener.onAdDismissed(shownSpot);
        });
    }
}
