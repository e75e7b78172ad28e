/*
 * Request data for one auction. Lombok generates a builder, an all-field constructor, getters, and
 * value-based equals, hashCode and toString over every field.
 */
package com.melravo.sdk.bidding.dtos;

import com.melravo.sdk.bidding.dtos.openrtb.App;
import com.melravo.sdk.bidding.dtos.openrtb.Device;
import com.melravo.sdk.bidding.dtos.openrtb.User;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@Builder
@EqualsAndHashCode
@Getter
@ToString
public class AuctionRequest {
    String octopusAppId;
    String gameUserId;
    String id;
    Integer sdkVersion;
    Device device;
    User user;
    App app;
    String auctionConfig;
    Regulations regs;
    Impression impression;
    Boolean isTestMode;
    String tcfString;
    /**
     * Keyed by bidder type, so each bidder carries at most one BidRequest.
     */
    Map<BidderType, BidRequest> bidderSpecificData;
}
