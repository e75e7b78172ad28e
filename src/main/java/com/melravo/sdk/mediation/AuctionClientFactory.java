/*
 * Picks the auction client for the given parameters and starts it before returning it.
 */
package com.melravo.sdk.mediation;

import app.util.SdkFlags;

abstract class AuctionClientFactory {

    private static boolean useMockClient = false;

    private static AuctionClient createClient(Auction.AuctionParams params) {
        // A debug-only mock takes precedence; otherwise IN_HOUSE gets InHouseAuction and any other
        // client type, null included, gets FacebookAuction.
        if (SdkFlags.debugEnabled && useMockClient) {
            return new MockAuctionClient();
        }
        if (params.clientType == AuctionClientType.IN_HOUSE) {
            return new InHouseAuction();
        }
        return new FacebookAuction();
    }

    static AuctionClient createAndStartClient(Auction.AuctionParams params) {
        AuctionClient client = createClient(params);
        client.start(params);
        return client;
    }


}
