/*
 * Wraps one bidder's app ID, placement ID, bid token and hybrid flag, all fixed in the
 * constructor, and emits them as a BidRequest through the AuctionBidder contract. Lombok derives
 * getters, equals, hashCode and toString from all fields.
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
public class FacebookBidder implements AuctionBidder {
    String appId;
    String placementId;
    String bidToken;
    /**
     * Only customProperties has a setter. It starts empty, and because equals includes it, two
     * bidders built from the same arguments differ once their maps differ.
     */
    @Setter
    Map<String, String> customProperties = new HashMap<>();
    boolean isHybrid;

    public FacebookBidder(String appId, String placementId, String bidToken, boolean isHybrid) {
        this.appId = appId;
        this.placementId = placementId;
        this.bidToken = bidToken;
        this.isHybrid = isHybrid;
    }

    @Override
    public String getBidderName() {
        return "FACEBOOK_BIDDER";
    }

    @Override
    public BidderType getBidderType() {
        return BidderType.FACEBOOK;
    }

    @Override
    public BidRequest getPayload() {
        // Each call builds a new request. placementId is mapped to adUnitId, and customProperties
        // is not sent.
        return BidRequest.builder()
                .appId(appId)
                .adUnitId(placementId)
                .biddingToken(bidToken)
                .isHybridSetup(this.isHybrid)
                .build();
    }
}
