/*
 * Runs remote auctions: requestBids builds a JSON payload from the builder's bidders and the
 * auction settings, posts it to the base URL plus "/auction", turns the response into a result,
 * and stores a notifier under the auction id. notifyAuctionWinner must come after requestBids for
 * that id; it takes the notifier out and posts the outcome. The builder object stays live as
 * shared configuration, and its auction id is rewritten on every request.
 */
package com.melravo.sdk.bidding.remote;

import app.util.Logger;

import com.google.gson.Gson;
import com.melravo.sdk.bidding.bidders.AuctionBidder;
import com.melravo.sdk.bidding.dtos.AuctionRequest;
import com.melravo.sdk.bidding.dtos.RemoteAuctionResult;
import com.melravo.sdk.bidding.http.client.HttpResponse;
import com.melravo.sdk.bidding.http.util.RequestSender;
import com.melravo.sdk.mediation.Auction;
import com.melravo.sdk.mediation.AuctionSettings;
import com.melravo.sdk.mediation.Pam;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RemoteBidder implements RemoteAuctionExecutor {
    /**
     * The builder is kept after build and mutated later, so its fields reflect the latest request
     * rather than construction time.
     */
    protected final Builder mBidderData;
    private final Gson gson = new Gson();
    /**
     * Written by requestBids and drained by notifyAuctionWinner, possibly on different threads,
     * hence the synchronized wrapper.
     */
    private final Map<String, RemoteNotifier> mRemoteNotifiers;

    public static class Builder {
        private String mAuctionId = "";
        private String mAuctionUrlBase = "";
        private List<AuctionBidder> mBidders = new LinkedList<>();

        public Builder() {
        }

        public Builder setAuctionId(String auctionId) {
            mAuctionId = auctionId;
            return this;
        }

        public Builder setAuctionUrlBase(String auctionUrlBase) {
            mAuctionUrlBase = auctionUrlBase;
            return this;
        }

        public Builder setBidders(List<AuctionBidder> bidders) {
            mBidders = bidders;
            return this;
        }

        public RemoteBidder build() {
            return new RemoteBidder(this);
        }

        public String getAuctionId() {
            return mAuctionId;
        }

        public String getAuctionUrlBase() {
            return mAuctionUrlBase;
        }

        public List<AuctionBidder> getBidders() {
            return mBidders;
        }
    }

    private RemoteBidder(Builder builder) {
        mBidderData = builder;
        mRemoteNotifiers = Collections.synchronizedMap(new HashMap<String, RemoteNotifier>());
    }

    /**
     * Falls back when the setting is zero or negative, e.g. 0 gives 10000 while 2500 gives 2500;
     * the long is narrowed by a plain cast.
     */
    private int getRequestTimeout(AuctionSettings auctionSettings) {
        if (auctionSettings.getTimeoutMs() <= 0) {
            Logger.warn("Auction timeout setting recieved from the server is invalid! Use default 10sec timeout insted.");
            return 10000;
        } else {
            return (int) auctionSettings.getTimeoutMs();
        }
    }

    synchronized String getPayload(String auctionId, AuctionSettings auctionSettings) {
        // Mutates shared builder state, so concurrent calls take turns to keep their own auction id.
        mBidderData.setAuctionId(auctionId);
        // Payload building reads the auction id from the builder, so it must follow the
        // setAuctionId call above.
        AuctionRequest auctionRequest = RemoteBidderPayloadBuilder.getPayload(mBidderData, auctionSettings);
        return gson.toJson(auctionRequest);
    }

    @Override
    public void notifyAuctionWinner(String auctionId, boolean auctionWon, double price) {
        // Removing rather than reading means each auction is reported at most once; a second call,
        // or one without a prior requestBids, only logs an error.
        RemoteNotifier remoteNotifier = mRemoteNotifiers.remove(auctionId);
        if (remoteNotifier == null) {
            Logger.error("Remote Bidder did not get to initialize notifier", new Throwable());
        } else {
            remoteNotifier.notifyAuctionWinner(auctionWon, price);
        }
    }

    @Override
    public RemoteAuctionResult requestBids(String auctionId, AuctionSettings auctionSettings, Auction.AuctionParams auctionParams) {
        // Taken before the payload is built, so the recorded latency covers payload building as
        // well as the network call.
        long startTime = System.currentTimeMillis();

        // Arguments are evaluated in order: URL, then timeout, then the payload.
        HttpResponse response = RequestSender.post(
                mBidderData.getAuctionUrlBase() + "/auction",
                getRequestTimeout(auctionSettings),
                getPayload(auctionId, auctionSettings));
        RemoteAuctionResult result = RemoteBidsBuilder.get(auctionId, response, startTime);
        // A notifier is stored even when the result holds no bids, and a repeated auction id
        // replaces the earlier notifier.
        mRemoteNotifiers.put(auctionId, new RemoteNotifier(
                Pam.getAppId(),
                Pam.getExternalUserId(),
                mBidderData.getAuctionUrlBase(),
                auctionId,
                result.getNotificationData()));
        return result;
    }
}
