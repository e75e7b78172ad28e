// Stand-in for Google Mobile Ads' reward item (com.google.android.gms.ads.rewarded.RewardItem).
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
