/*
 * Read-only view of a single bid's currency, placement, price, bidder name and payload.
 */
package com.melravo.sdk.bidding.gen;

import com.melravo.sdk.common.Proguard;

public interface Bid extends Proguard.KeepMethods {
    String getCurrency();

    String getPlacementId();

    Double getPrice();

    String getBidderName();

    String getPayload();
}
