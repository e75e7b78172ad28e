/*
 * Each auction builds a fresh remote bidder from the collected bidders, then runs the bid request
 * and the later win or loss notice on a shared cached thread pool. startRemoteAuction stores the
 * auction id and bidder in fields that notifyAuctionWinner reads, so it must run first, and every
 * new auction replaces the auction that the notice targets.
 */
package com.melravo.sdk.bidding.auction;

import app.util.AppUtil;

import com.melravo.sdk.bidding.bidders.AuctionBidder;
import com.melravo.sdk.bidding.remote.RemoteBidder;
import com.melravo.sdk.mediation.Auction;
import com.melravo.sdk.mediation.AuctionSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One auction on the in-house bidding server. The blocking requests run on a worker thread, and
 * the listener is called on that thread.
 */
public class InHouseBiddingAuction {
    /**
     * Shared by every instance; a cached pool adds threads as needed, so concurrent auctions do
     * not queue behind one another.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final AuctionSettings settings;
    private final List<AuctionBidder> bidders;
    private RemoteBidder remoteBidder;
    private String auctionId;

    private InHouseBiddingAuction(Builder builder) {
        settings = builder.settings;
        // Shares the builder's list, not a copy, so addBidder calls made after build also change
        // this instance's bidders.
        bidders = builder.bidders;
    }

    public void startRemoteAuction(String auctionUrl, final AuctionListener listener, final Auction.AuctionParams params) {
        final String id = AppUtil.generateUuid();
        final RemoteBidder bidder = new RemoteBidder.Builder().setAuctionUrlBase(auctionUrl).setBidders(bidders).build();
        auctionId = id;
        remoteBidder = bidder;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onAuctionCompleted(bidder.requestBids(id, settings, params).getAuctionBids());
            }
        });
    }

    /**
     * Reads both fields on the calling thread before queuing, so the notice goes to the auction
     * that is current when this is called.
     */
    public void notifyAuctionWinner(final boolean auctionWon, final double price) {
        final String id = auctionId;
        final RemoteBidder bidder = remoteBidder;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                bidder.notifyAuctionWinner(id, auctionWon, price);
            }
        });
    }

    public static class Builder {
        private final AuctionSettings settings;
        private final List<AuctionBidder> bidders = new ArrayList<>();

        public Builder(AuctionSettings settings) {
            this.settings = settings;
        }

        public Builder addBidder(AuctionBidder bidder) {
            bidders.add(bidder);
            return this;
        }

        public InHouseBiddingAuction build() {
            return new InHouseBiddingAuction(this);
        }
    }
}
