// Stand-in for the Facebook Bidding Kit auction (com.facebook.biddingkit.auction.Auction): every added bidder bids 100 cents.
package com.facebook.biddingkit.auction;

import android.os.Handler;
import android.os.Looper;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Auction {
    private final List<Bidder> bidders;

    Auction(List<Bidder> bidders) {
        this.bidders = bidders;
    }

    public void startRemoteAuction(String auctionUrl, final Waterfall waterfall, final AuctionListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Waterfall result = waterfall.createWaterfallCopy();
            for (Bidder bidder : bidders) {
                // The auction url is never contacted; each bidder gets a fixed 100-cent bid
                // instead of a bid from the remote auction.
                result.insert(new LocalBid(bidder.getBidderName(), 100, bidder.getBidderName() + ":" + UUID.randomUUID()));
            }
            listener.onAuctionCompleted(result);
        });
    }

    /**
     * Does nothing here; Bidding Kit sends win and loss notifications to the bidders.
     */
    public void notifyDisplayWinner(WaterfallEntry winner) {
    }

    public static class Builder {
        private final List<Bidder> bidders = new ArrayList<>();

        public Builder addBidder(Bidder bidder) {
            bidders.add(bidder);
            return this;
        }

        public Auction build() {
            return new Auction(bidders);
        }
    }

    private static class LocalBid implements Bid {
        private final String bidderName;
        private final double priceCents;
        private final String payload;

        LocalBid(String bidderName, double priceCents, String payload) {
            this.bidderName = bidderName;
            this.priceCents = priceCents;
            this.payload = payload;
        }

        @Override
        public double getPrice() {
            return priceCents;
        }

        @Override
        public String getBidderName() {
            return bidderName;
        }

        @Override
        public String getPayload() {
            return payload;
        }
    }
}
