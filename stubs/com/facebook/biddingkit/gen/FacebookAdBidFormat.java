// Stand-in for the Facebook Bidding Kit's Audience Network formats (com.facebook.biddingkit.gen.FacebookAdBidFormat).
package com.facebook.biddingkit.gen;

public enum FacebookAdBidFormat {
    INTERSTITIAL,
    REWARDED_VIDEO
}
