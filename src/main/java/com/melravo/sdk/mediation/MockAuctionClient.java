/*
 * Auction client that fakes results. start stores the auction params, and setListener schedules
 * one answer a second later on a single-thread executor, built from the stored bidders according
 * to the static strategy. cancel and applyBidAdjustment only log. start must run before that
 * second passes, since the answer reads the stored params.
 */
package com.melravo.sdk.mediation;

import app.util.Logger;
import com.melravo.sdk.common.StringGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MockAuctionClient implements AuctionClient {

    @Override
    public void cancel() {

        Logger.logCurrentMethod();

    }

    @Override
    public void start(Auction.AuctionParams params) {

        Logger.logCurrentMethod();
        auction = params;

    }

    @Override
    public void setListener(final AuctionResultListener listener) {


        Logger.logCurrentMethod();

        executor.schedule(new Runnable() {
            @Override
            public void run() {
                switch (strategy) {
                    // Answers with an empty bid list for the configured ad type.
                    case NO_BIDS_RETURNED:
                        listener.onResult(new AuctionResult(auction.adConfig.getAdType(), new ArrayList<AdUnitBid>()));
                        break;

                    case FIRST_BIDDER_WIN:
                    case LAST_BIDDER_WIN:
                    case RANDOM_WINNER:

                        // Bids descend from 9.99 by 1.37 per bidder, floored at 0: 9.99, 8.62,
                        // 7.25 and so on, so the eighth bidder gets about 0.40 and any later ones
                        // get 0.
                        double currentPrice = 9.99;

                        List<AdUnitBidder> bidders = new ArrayList<>(auction.bidders);
                        List<AdUnitBid> bids = new ArrayList<>(bidders.size());


                        // Reordering a copy changes who gets the top price without touching the
                        // params' own list.
                        if (strategy == Strategy.RANDOM_WINNER) {
                            Collections.shuffle(bidders);
                        }

                        if (strategy == Strategy.LAST_BIDDER_WIN) {
                            Collections.reverse(bidders);
                        }

                        // Bids keep the order of the possibly reordered bidder list.
                        for (int i = 0; i < bidders.size(); i++) {
                            AdUnitBidder bidder = bidders.get(i);
                            bids.add(new AdUnitBid(bidder,
                                    currentPrice,
                                    StringGenerator.generate(StringGenerator.AlphaBet.ALPHANUMERIC, 4)));

                            currentPrice = Math.max(0, currentPrice - 1.37);
                        }

                        Logger.log("calling onAuctionComplete()");
                        listener.onResult(new AuctionResult(auction.adConfig.getAdType(), bids));
                        break;
                }
            }
        }, 1, TimeUnit.SECONDS);
        // The scheduled answer still runs; the executor's thread then ends.
        executor.shutdown();


    }


    @Override
    public void applyBidAdjustment(boolean waitForReward, double floor) {

        Logger.logCurrentMethod();

    }

    @Override
    public String getClientId() {
        return "MOCK";
    }

    /**
     * Fixed at FIRST_BIDDER_WIN, so the first bidder in the params' order gets 9.99.
     */
    private static Strategy strategy = Strategy.FIRST_BIDDER_WIN;

    enum Strategy {
        FIRST_BIDDER_WIN,
        LAST_BIDDER_WIN,
        RANDOM_WINNER,
        NO_BIDS_RETURNED,

    }

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private Auction.AuctionParams auction;
}
