/*
 * Receives the bid list once a remote auction finishes.
 */
package com.melravo.sdk.bidding.auction;

import com.melravo.sdk.bidding.gen.Bid;

import java.util.List;

public interface AuctionListener {
    void onAuctionCompleted(List<? extends Bid> bids);
}
