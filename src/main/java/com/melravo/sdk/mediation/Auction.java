/*
 * Runs one auction at a time for an ad type and moves it through a small state machine. start
 * builds an AuctionClient from the params and listens for its result. A result with bids moves the
 * state to RECEIVED_RESULT; an empty result or an error goes back to NOT_STARTED, and each is
 * passed on to the caller's listener. finish, abort, reportWinner and notifyDisplayWinner all end
 * in reset, which starts a fresh auction at once with the last listener, while cool-down state
 * lives in the shared CoolDownManager from the params.
 */
package com.melravo.sdk.mediation;

import android.content.Context;

import app.util.Logger;
import com.melravo.sdk.mediation.AuctionClient.AuctionResultListener;
import com.melravo.sdk.mediation.AuctionClient.AuctionResult;
import com.melravo.sdk.mediation.AuctionClient.AdUnitBid;
import com.melravo.sdk.mediation.AuctionClient.AdUnitBidder;
import com.melravo.sdk.mediation.EventsSender.SdkEvent;

import java.util.Collections;
import java.util.List;

public class Auction {

    /**
     * Its bidders list decides whether start runs at all, and its handler holds the cool-down
     * state read and updated below.
     */
    private final AuctionParams auctionContext;
    /**
     * Replaced by each start that has bidders and null before the first one, so cancel and
     * applyBidAdjustment below need an auction that has already started.
     */
    private AuctionClient auctionClient;
    private State state;
    /**
     * Set only in onResult, before the state changes, so any state past STARTED means a result is
     * present for getWinnerId.
     */
    private AuctionResult auctionResult;
    /**
     * Last listener passed to start; reset reuses it to launch the next auction.
     */
    private AuctionResultListener callback;
    /**
     * currentWinner and winnerAccepted change only through their setters, and reset leaves them as
     * they are, so a new auction keeps the previous values until the caller updates them.
     */
    private AdUnitInfo currentWinner = null;
    private boolean winnerAccepted = false;

    public Auction(AuctionParams auctionContext) {
        this.auctionContext = auctionContext;
        this.state = State.NOT_STARTED;
    }

    /**
     * Returning to NOT_STARTED is needed first because start ignores calls in any other state, so
     * every reset begins the next auction at once.
     */
    private void reset() {
        auctionResult = null;
        state = State.NOT_STARTED;
        start(callback);
    }

    /**
     * Passes the winning unit to the cool-down manager's recordLoadFailure, then resets so that a
     * new auction starts.
     */
    public void reportWinner(AdUnitInfo winnerInfo) {
        Logger.debug(auctionContext.adConfig.getAdType().name());
        Logger.check(state == State.RECEIVED_RESULT || state == State.WIN_LOSE_REPORTED);
        auctionContext.handler.recordLoadFailure(winnerInfo);
        reset();
    }

    /**
     * Only touches the loser's cool-down and leaves the auction state unchanged, so several losers
     * can be reported for one result.
     */
    public void reportLoser(AdUnitInfo loser) {
        Logger.debug(auctionContext.adConfig.getAdType().name());
        Logger.check(state == State.RECEIVED_RESULT || state == State.WIN_LOSE_REPORTED);
        auctionContext.handler.resetCoolDown(loser);
    }

    public void notifyDisplayWinner() {
        Logger.check(state == State.RECEIVED_RESULT || state == State.WIN_LOSE_REPORTED);
        Logger.debug("Notifying auction display winner: " + auctionContext.adConfig.getAdType().name());
        // The running client is cancelled before reset replaces it with a new one through start.
        auctionClient.cancel();
        reset();
    }

    public State getState() {
        return state;
    }

    public boolean isCoolingDown(AdUnitInfo adUnit) {
        return auctionContext.handler.isCoolingDown(adUnit);
    }

    /**
     * Compared with equals, and false whenever either side is null, including before
     * setCurrentWinner is called.
     */
    public boolean isWinningBidder(AdUnitInfo info) {
        if (info != null && currentWinner != null) {
            return info.equals(currentWinner);
        }

        return false;
    }

    public void start(AuctionResultListener callback) {
        // The listener is stored even when the auction does not start, so a later reset uses it.
        this.callback = callback;
        Logger.debug(auctionContext.toString());
        if (state == State.NOT_STARTED) {
            // With no bidders the state stays NOT_STARTED and neither onResult nor onError is ever
            // called, so the caller gets no callback at all.
            if (auctionContext.bidders.isEmpty()) {
                Logger.info("Not running auction as there are no bidders. ");
                return;
            }

            // Set before the client is created, so a second start during the request falls into
            // the warning branch.
            state = State.STARTED;

            auctionClient = AuctionClientFactory.createAndStartClient(auctionContext);
            // Inside this listener, callback is start's parameter, so results go to the listener
            // of the start call that created this client even if a rejected start later overwrites
            // the field.
            auctionClient.setListener(new AuctionResultListener() {
                @Override
                public void onResult(AuctionResult result) {
                    Logger.debug(result.toString());
                    sendResultEvent(result);
                    auctionResult = result;
                    // An empty bid list returns to NOT_STARTED so start may run again; otherwise
                    // the result waits for win/lose handling.
                    if (result.getBids().isEmpty()) {
                        state = State.NOT_STARTED;
                    } else {
                        state = State.RECEIVED_RESULT;
                    }
                    callback.onResult(result);
                }

                // Builds one "AR" event with the context, ad type and client id, then AN<i> for
                // each bid in list order and AB<i> prices. Example: bids [FAN at 1.5, another at
                // 0.9] with the other winning give AN0, AN1 and AB1 only; if FAN had won, AB0=1.5
                // would be added too.
                private void sendResultEvent(AuctionResult result) {
                    String auctionId = EventsSender.EventContext.AUCTION.getShortId();
                    String adTypeId = auctionContext.adConfig.getAdType().getShortId();
                    String auctionClientId = auctionClient.getClientId();
                    SdkEvent auctionResultEvent = new SdkEvent("AR",
                            "c", auctionId,
                            "at", adTypeId,
                            "ac", auctionClientId);

                    // A null winning bid counts as FAN not winning, so FAN prices are left out in
                    // that case.
                    boolean fanIsWinner =
                            result.getWinningBid() != null
                                    && result.getWinningBid().getBidder().getAdUnit().network == AdNetworkType.FAN;

                    List<AdUnitBid> bids = result.getBids();
                    for (int i = 0; i < bids.size(); i++) {
                        AdUnitBid bid = bids.get(i);
                        auctionResultEvent.putParam("AN" + i, bid.getBidder().getAdUnit().network);

                        // FAN bid prices are only reported when FAN won the auction.
                        if (fanIsWinner || bid.getBidder().getAdUnit().network != AdNetworkType.FAN) {
                            auctionResultEvent.putParam("AB" + i, bid.getPrice());
                        }
                    }
                    EventsSenderHolder.getSender().send(auctionResultEvent);
                }

                @Override
                public void onError(AdType adType, String reason) {
                    Logger.debug(reason);
                    // An error always returns to NOT_STARTED, which lets start run again.
                    state = State.NOT_STARTED;
                    callback.onError(adType, reason);
                }
            });
        } else {
            Logger.warn("runAction called but state is : " + state);
        }
    }

    /**
     * finish and abort take the same steps: state check, log, then reset into a new auction.
     */
    public void finish() {
        Logger.check(state == State.RECEIVED_RESULT || state == State.WIN_LOSE_REPORTED);
        Logger.debug(auctionContext.adConfig.getAdType().name());
        reset();
    }

    public void abort() {
        Logger.check(state == State.RECEIVED_RESULT || state == State.WIN_LOSE_REPORTED);
        Logger.debug(auctionContext.adConfig.getAdType().name());
        reset();
    }

    public void setCurrentWinner(AdUnitInfo currentWinner) {
        this.currentWinner = currentWinner;
    }

    /**
     * Meant once per result: it requires RECEIVED_RESULT and moves to WIN_LOSE_REPORTED, then
     * passes the win flag and price to the client's bid adjustment.
     */
    public void notifyWinLose(boolean isWinner, double winPrice) {
        Logger.check(state == State.RECEIVED_RESULT);
        Logger.debug("Notifying auction winner / loser: " + auctionContext.adConfig.getAdType().name());
        if (isWinner) {
            Logger.info("Notifying auction winner [postponed]: " + auctionContext.adConfig.getAdType().name() + ", winPrice = " + winPrice);
        } else {
            Logger.info("Notifying auction loser [postponed]: " + auctionContext.adConfig.getAdType().name() + ", winPrice = " + winPrice);
        }
        state = State.WIN_LOSE_REPORTED;
        auctionClient.applyBidAdjustment(isWinner, winPrice);
    }

    /**
     * Returns the winning bid's payload. It is null before a result, when the result has no
     * winning bid, or when the payload is null.
     */
    public String getWinnerId() {
        if (state == State.NOT_STARTED || state == State.STARTED) {
            return null;
        }

        String winnerId = null;

        AdUnitBid winningBid = auctionResult.getWinningBid();
        if (winningBid != null) {
            winnerId = winningBid.getPayload();
        }
        return winnerId;
    }

    /**
     * True only after setWinnerAccepted(true) and only for the unit that equals the current
     * winner.
     */
    public boolean isAcceptedWinner(final AdUnitInfo adUnitInfo) {
        return winnerAccepted && isWinningBidder(adUnitInfo);
    }

    public void setWinnerAccepted(final boolean winnerAccepted) {
        this.winnerAccepted = winnerAccepted;
    }

    public enum State {
        NOT_STARTED,
        STARTED,
        RECEIVED_RESULT,
        WIN_LOSE_REPORTED,
    }

    /**
     * Bundles the constructor arguments for an auction; appContext must be non-null because its
     * application context is read and stored in place of the passed Context.
     */
    public static class AuctionParams {
        final Context appContext;
        final String auctionUrl;
        final AuctionSettings adConfig;
        final List<AdUnitBidder> bidders;
        final AuctionClientType clientType;
        final CoolDownManager handler;

        public AuctionParams(final Context appContext, final String auctionUrl, final AuctionClientType clientType, final List<AdUnitBidder> bidders, final AuctionSettings adConfig, final CoolDownManager handler) {
            this.appContext = appContext.getApplicationContext();
            this.auctionUrl = auctionUrl;
            this.clientType = clientType;
            this.bidders = bidders;
            this.adConfig = adConfig;
            this.handler = handler;
        }

        /**
         * Reports ad type, client type, bidders, timeout and test mode, and is what start writes
         * to the debug log.
         */
        @Override
        public String toString() {
            return "AuctionContext{"
                    + "adType=" + adConfig.getAdType()
                    + ", auctionClientType=" + clientType
                    + ", bidders=" + Collections.singletonList(bidders)
                    + ", auctionTimeoutMs=" + adConfig.getTimeoutMs()
                    + ", isInTestMode=" + adConfig.isTestMode()
                    + '}';
        }
    }
}
