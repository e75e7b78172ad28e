/*
 * Builds a BidRequest from fixed app, placement, token and hybrid values, and also attaches an
 * installed SDK version. Lombok generates getters for every field, a setter only for
 * customProperties, and equals, hashCode and toString over all fields, including the map.
 */
package com.melravo.sdk.bidding.bidders;

import com.melravo.sdk.bidding.dtos.BidRequest;
import com.melravo.sdk.bidding.dtos.BidderType;
import com.melravo.sdk.bidding.dtos.InstalledSdkVersion;

import java.util.HashMap;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class AdmobBidder implements AuctionBidder {
    String appId;
    String placementId;
    String bidToken;
    /**
     * The map can be replaced after construction. It takes part in equals and hashCode, so two
     * bidders with the same IDs but different properties are not equal.
     */
    @Setter
    Map<String, String> customProperties = new HashMap<>();
    boolean isHybrid;

    public AdmobBidder(String appId, String placementId, String bidToken, boolean isHybrid) {
        this.appId = appId;
        this.placementId = placementId;
        this.bidToken = bidToken;
        this.isHybrid = isHybrid;
    }

    @Override
    public String getBidderName() {
        return "ADMOB_BIDDER";
    }

    @Override
    public BidderType getBidderType() {
        return BidderType.ADMOB;
    }

    @Override
    public BidRequest getPayload() {
        // The version passed in is a fixed literal, not read from any field, so every payload from
        // this class carries the same installedSdkVersion. That value is set only here, not by the
        // other bidders in this package.
        InstalledSdkVersion installedSdkVersion = InstalledSdkVersion.getSdkVersion("23.2.0");
        return BidRequest.builder()
                .appId(appId)
                .adUnitId(placementId)
                .biddingToken(bidToken)
                .isHybridSetup(this.isHybrid)
                .installedSdkVersion(installedSdkVersion)
                .build();
    }
}
