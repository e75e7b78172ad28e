package com.melravo.sdk.mediation;

import com.melravo.sdk.common.Proguard;

/**
 * Kept by name under Proguard. Selects how the auction client runs.
 */
public enum AuctionClientType implements Proguard.Keep {
    // Uses Facebook Bidding Kit.
    FACEBOOK_BIDDING_KIT,

    // Runs auction in house.
    IN_HOUSE,
}
