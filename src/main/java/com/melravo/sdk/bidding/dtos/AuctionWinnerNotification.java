/*
 * Created only through the all-field constructor, since no builder exists. Lombok supplies getters
 * and value-based equals, hashCode and toString.
 */
package com.melravo.sdk.bidding.dtos;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@EqualsAndHashCode
@Getter
@ToString
public class AuctionWinnerNotification {
    String octopusAppId;
    String gameUserId;
    String auctionId;
    String notificationData;
    Boolean auctionWinnerWasLoaded;
    Double clearingPrice;
}
