// Stand-in for the Vungle SDK (ad base).
package com.vungle.ads;

public class BaseAd {
    private final String placementId;

    BaseAd(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
