/*
 * Holds the auction client type, which defaults to FACEBOOK_BIDDING_KIT, a config string and a
 * list of sources per ad type.
 */
package com.melravo.sdk.mediation;

import com.melravo.sdk.common.Proguard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuctionInstructions implements Proguard.Keep {

    private Map<AdType, List<String>> info = new HashMap<>();

    String auctionConfig;

    AuctionClientType auctionClientType = AuctionClientType.FACEBOOK_BIDDING_KIT;

    /**
     * Returns null for any ad type without an entry, since the map starts empty.
     */
    List<String> getAuctionSources(final AdType adType) {
        return info.get(adType);
    }
}
