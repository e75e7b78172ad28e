package com.melravo.sdk.mediation;

import java.util.ArrayList;
import java.util.List;

public interface AuctionClient {

    /**
     * Returns this client's id.
     */
    String getClientId();

    interface AuctionResultListener {
        void onResult(AuctionClient.AuctionResult auctionResult);

        void onError(AdType adType, String errorMessage);
    }

    void start(Auction.AuctionParams params);

    /**
     * Sets the callback used to notify the result of the auction.
     *
     * @param listener The callback to invoke.
     */
    void setListener(AuctionResultListener listener);

    /**
     * Configures bid adjustment.
     * @param enabled whether bid adjustment is enabled.
     * @param bidTolerance the bid tolerance.
     */
    void applyBidAdjustment(boolean enabled, double bidTolerance);

    /**
     * Cancels the auction.
     */
    void cancel();

    /**
     * A single bid: the bidder, its price and the opaque payload returned for it.
     */
    class AdUnitBid {
        private AdUnitBidder bidder;
        private Double price;
        private String payload;

        AdUnitBid(AdUnitBidder bidder, Double price, String payload) {
            this.bidder = bidder;
            this.price = price;
            this.payload = payload;
        }

        /**
         * Unboxes the price, so an AdUnitBid built with a null price throws here.
         */
        double getPrice() {
            return price;
        }

        AdUnitBidder getBidder() {
            return bidder;
        }

        String getPayload() {
            return payload;
        }

        @Override
        public String toString() {
            // Shows at most the first 10 payload characters, e.g. a 40-character payload prints as
            // its first 10 plus "...".
            String payload2 = payload != null ? payload.substring(0, Math.min(10, payload.length())) + "..." : "null";
            // Assumes bidder is non-null.
            return "Bid{bidder=" + bidder.getAdUnit() + ", bid=" + price + ", payload='" + payload2 + "'}";
        }
    }

    class AdUnitBidder {

        private AdUnitInfo adUnit;
        private BidderTokenSource tokenProvider;
        boolean enabled;

        public AdUnitBidder(AdUnitInfo adUnit, BidderTokenSource tokenProvider, boolean enabled) {
            this.adUnit = adUnit;
            this.tokenProvider = tokenProvider;
            this.enabled = enabled;
        }

        public AdUnitInfo getAdUnit() {
            return adUnit;
        }

        /**
         * Delegates to the provider each call; no token is cached here.
         */
        public String getBidderToken() {
            return this.tokenProvider.getBidderToken();
        }

        @Override
        public String toString() {
            return "Bidder{network=" + adUnit.network + "}";
        }
    }

    class AuctionResult {
        private AdType adType;
        /**
         * Raw list expected to hold AdUnitBid entries, with the best bid first.
         */
        private List bids = new ArrayList();

        public AuctionResult(AdType adType, List bids) {
            this.adType = adType;
            this.bids = bids;
        }

        public AdType getAdType() {
            return adType;
        }

        List getBids() {
            return bids;
        }

        /**
         * Only the first bid is considered; it wins only with a price above zero, so an empty list
         * or a top price of 0 gives null.
         */
        AdUnitBid getWinningBid() {
            if (bids.size() == 0) return null;
            // A non-AdUnitBid element here throws ClassCastException.
            AdUnitBid top = (AdUnitBid) bids.get(0);
            return top.getPrice() > 0 ? top : null;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "adType=" + adType +
                    ", bids=" + bids +
                    '}';
        }
    }

}
