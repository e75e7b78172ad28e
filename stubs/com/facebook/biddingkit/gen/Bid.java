// Stand-in for the Facebook Bidding Kit bid (com.facebook.biddingkit.gen.Bid); the price is in cents.
package com.facebook.biddingkit.gen;

public interface Bid {
    double getPrice();

    String getBidderName();

    String getPayload();
}
