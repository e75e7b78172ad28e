/*
 * Contract for running an auction on a remote server and later telling it whether the auction was
 * won and at what price.
 */
package com.melravo.sdk.bidding.remote;

import com.melravo.sdk.bidding.dtos.RemoteAuctionResult;
import com.melravo.sdk.mediation.Auction;
import com.melravo.sdk.mediation.AuctionSettings;

public interface RemoteAuctionExecutor {
    RemoteAuctionResult requestBids(String auctionId, AuctionSettings settings, Auction.AuctionParams auctionParams);

    void notifyAuctionWinner(String auctionId, boolean auctionWon, double price);
}
