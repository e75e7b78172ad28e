/*
 * Per-bidder payload for AuctionRequest's bidder map. Lombok supplies a builder, getters and
 * value-based equality.
 */
package com.melravo.sdk.bidding.dtos;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@Builder
@EqualsAndHashCode
@Getter
@ToString
public class BidRequest {
    String appId;
    String adUnitId;
    String biddingToken;
    /**
     * This is the only field with a setter, so it can be replaced after building, which also
     * changes equals and hashCode results.
     */
    @Setter
    Map<String, String> customProperties;
    InstalledSdkVersion installedSdkVersion;
    Boolean isHybridSetup;
}
