// Stand-in for the HyprMX SDK (load listener).
package com.hyprmx.android.sdk.placement;

public interface HyprMXLoadAdListener {
    void onAdLoaded(boolean isAdAvailable);
}
