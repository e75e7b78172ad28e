// Stand-in for the Facebook Bidding Kit's IronSource formats (com.facebook.biddingkit.gen.IronSourceAdFormat).
package com.facebook.biddingkit.gen;

public enum IronSourceAdFormat {
    INTERSTITIAL,
    REWARDED_VIDEO
}
