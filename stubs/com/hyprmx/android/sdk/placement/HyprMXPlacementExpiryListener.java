// Stand-in for the HyprMX SDK (expiry listener).
package com.hyprmx.android.sdk.placement;

public interface HyprMXPlacementExpiryListener {
    void onAdExpired(Placement placement);
}
