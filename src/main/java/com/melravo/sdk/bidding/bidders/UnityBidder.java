/*
 * Carries one bidder's app ID, placement ID, bid token and hybrid flag, all fixed at construction,
 * and converts them into a BidRequest for the auction. Lombok generates getters, equals, hashCode
 * and toString over every field.
 */
package com.melravo.sdk.bidding.bidders;

import com.melravo.sdk.bidding.dtos.BidRequest;
import com.melravo.sdk.bidding.dtos.BidderType;

import java.util.HashMap;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class UnityBidder implements AuctionBidder {
    String appId;
    String placementId;
    String bidToken;
    /**
     * Only customProperties has a setter. It starts as an empty map, and because equals includes
     * it, changing the map changes equality.
     */
    @Setter
    Map<String, String> customProperties = new HashMap<>();
    boolean isHybrid;

    public UnityBidder(String appId, String placementId, String bidToken, boolean isHybrid) {
        this.appId = appId;
        this.placementId = placementId;
        this.bidToken = bidToken;
        this.isHybrid = isHybrid;
    }

    @Override
    public String getBidderName() {
        return "UNITY_BIDDER";
    }

    @Override
    public BidderType getBidderType() {
        return BidderType.UNITY;
    }

    @Override
    public BidRequest getPayload() {
        // A new request is built on every call. placementId goes into adUnitId, and
        // customProperties is omitted.
        return BidRequest.builder()
                .appId(appId)
                .adUnitId(placementId)
                .biddingToken(bidToken)
                .isHybridSetup(this.isHybrid)
                .build();
    }
}
