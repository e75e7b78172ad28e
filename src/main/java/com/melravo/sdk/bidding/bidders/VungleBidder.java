/*
 * Stores one bidder's app ID, placement ID, bid token and hybrid flag, all set in the constructor,
 * and produces a BidRequest from them via the AuctionBidder contract. Lombok adds getters, equals,
 * hashCode and toString over all fields.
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
public class VungleBidder implements AuctionBidder {
    String appId;
    String placementId;
    String bidToken;
    /**
     * customProperties is the only field with a setter and starts as an empty map. It is part of
     * equals and hashCode, so changing it alters equality between bidders.
     */
    @Setter
    Map<String, String> customProperties = new HashMap<>();
    boolean isHybrid;

    public VungleBidder(String appId, String placementId, String bidToken, boolean isHybrid) {
        this.appId = appId;
        this.placementId = placementId;
        this.bidToken = bidToken;
        this.isHybrid = isHybrid;
    }

    @Override
    public String getBidderName() {
        return "VUNGLE_BIDDER";
    }

    @Override
    public BidderType getBidderType() {
        return BidderType.VUNGLE;
    }

    @Override
    public BidRequest getPayload() {
        // Each call builds a new request. placementId is sent as adUnitId, and customProperties is
        // not included.
        return BidRequest.builder()
                .appId(appId)
                .adUnitId(placementId)
                .biddingToken(bidToken)
                .isHybridSetup(this.isHybrid)
                .build();
    }
}
