// Stand-in for the Vungle SDK (full-screen ad): load and play answer on the main looper; placement ids containing
// "nofill" never fill.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseFullscreenAd extends BaseAd {
    private BaseAdListener listener;
    private volatile boolean loaded;

    BaseFullscreenAd(Context context, String placementId, AdConfig adConfig) {
        super(placementId);
    }

    public void setAdListener(BaseAdListener listener) {
        this.listener = listener;
    }

    /**
     * The markup is ignored here; Vungle loads the bid's ad from it.
     */
    public void load(String adMarkup) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getPlacementId().contains("nofill")) {
                listener.onAdFailedToLoad(this, new VungleError(204, "No fill"));
                return;
            }
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean canPlayAd() {
        return loaded;
    }

    /**
     * Nothing is drawn on screen, unlike Vungle; only the callbacks are posted.
     */
    public void play(Context context) {
        final boolean wasLoaded = loaded;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!wasLoaded) {
                listener.onAdFailedToPlay(this, new VungleError(210, "Ad not loaded"));
                return;
            }
            listener.onAdStart(this);
            listener.onAdImpression(this);
            if (this instanceof RewardedAd) {
                ((RewardedAdListener) listener).onAdRewarded(this);
            }
            listener.onAdEnd(this);
        });
    }
}
