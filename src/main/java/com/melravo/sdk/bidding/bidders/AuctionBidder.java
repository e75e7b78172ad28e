/*
 * Each bidder supplies a constant name and type, builds a BidRequest on demand, and exposes custom
 * properties that can be replaced.
 */
package com.melravo.sdk.bidding.bidders;

import com.melravo.sdk.bidding.dtos.BidRequest;
import com.melravo.sdk.bidding.dtos.BidderType;

import java.util.Map;

public interface AuctionBidder {
    String getBidderName();
    BidderType getBidderType();
    BidRequest getPayload();
    Map<String, String> getCustomProperties();

    void setCustomProperties(Map<String, String> customProperties);
}
