// Stand-in for Google Mobile Ads' ad formats (com.google.android.gms.ads.AdFormat).
package com.google.android.gms.ads;

public enum AdFormat {
    INTERSTITIAL,
    REWARDED
}
