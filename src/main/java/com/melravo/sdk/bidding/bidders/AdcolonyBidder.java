/*
 * Holds one bidder's app ID, placement ID, bid token and hybrid flag, and turns them into a
 * BidRequest through the AuctionBidder contract. The constructor sets all four values, and no
 * setters are generated for them. Lombok adds getters, equals, hashCode and toString over every
 * field.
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
public class AdcolonyBidder implements AuctionBidder {
    String appId;
    String placementId;
    String bidToken;
    /**
     * This is the only field with a setter, and it starts as an empty mutable map. Because
     * Lombok's equals covers it, replacing or editing it changes equality.
     */
    @Setter
    Map<String, String> customProperties = new HashMap<>();
    boolean isHybrid;

    public AdcolonyBidder(String appId, String placementId, String bidToken, boolean isHybrid) {
        this.appId = appId;
        this.placementId = placementId;
        this.bidToken = bidToken;
        this.isHybrid = isHybrid;
    }

    @Override
    public String getBidderName() {
        return "ADCOLONY_BIDDER";
    }

    @Override
    public BidderType getBidderType() {
        return BidderType.ADCOLONY;
    }

    @Override
    public BidRequest getPayload() {
        // A new request is built on each call, placementId is sent as adUnitId, and
        // customProperties is left out.
        return BidRequest.builder()
                .appId(appId)
                .adUnitId(placementId)
                .biddingToken(bidToken)
                .isHybridSetup(this.isHybrid)
                .build();
    }
}
