// Stand-in for the Facebook Bidding Kit bidder (com.facebook.biddingkit.bidders.Bidder).
package com.facebook.biddingkit.bidders;

public interface Bidder {
    String getBidderName();
}
