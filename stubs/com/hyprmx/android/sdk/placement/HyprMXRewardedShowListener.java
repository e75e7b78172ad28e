// Stand-in for the HyprMX SDK (reward listener).
package com.hyprmx.android.sdk.placement;

public interface HyprMXRewardedShowListener {
    void onAdRewarded(Placement placement, String rewardName, int rewardValue);
}
