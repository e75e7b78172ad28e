// Stand-in for the Facebook Bidding Kit auction listener (com.facebook.biddingkit.auction.AuctionListener).
package com.facebook.biddingkit.auction;

import com.facebook.biddingkit.waterfall.Waterfall;

public interface AuctionListener {
    void onAuctionCompleted(Waterfall waterfall);
}
