/*
 * Keys of AuctionRequest's per-bidder data map, one constant per bidder.
 */
package com.melravo.sdk.bidding.dtos;

public enum BidderType {
    ADCOLONY,
    ADMOB,
    FACEBOOK,
    IRONSOURCE,
    VUNGLE,
    UNITY
}
