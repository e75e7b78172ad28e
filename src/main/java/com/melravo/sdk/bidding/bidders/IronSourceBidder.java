/*
 * Keeps one bidder's app ID, placement ID, bid token and hybrid flag, all set once by the
 * constructor, and builds a BidRequest from them on request. Lombok supplies getters, equals,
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
public class IronSourceBidder implements AuctionBidder {
    String appId;
    String placementId;
    String bidToken;
    /**
     * customProperties is the only field with a setter. It begins as an empty map and counts
     * toward equals and hashCode, so changing it changes equality.
     */
    @Setter
    Map<String, String> customProperties = new HashMap<>();
    boolean isHybrid;

    public IronSourceBidder(String appId, String placementId, String bidToken, boolean isHybrid) {
        this.appId = appId;
        this.placementId = placementId;
        this.bidToken = bidToken;
        this.isHybrid = isHybrid;
    }

    @Override
    public String getBidderName() {
        return "IRONSOURCE_BIDDER";
    }

    @Override
    public BidderType getBidderType() {
        return BidderType.IRONSOURCE;
    }

    @Override
    public BidRequest getPayload() {
        // A new request is built each time. The placement ID becomes adUnitId, and
        // customProperties is not copied into the request.
        return BidRequest.builder()
                .appId(appId)
                .adUnitId(placementId)
                .biddingToken(bidToken)
                .isHybridSetup(this.isHybrid)
                .build();
    }
}
