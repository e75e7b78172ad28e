/*
 * Runs a server-side bid auction through the Facebook BiddingKit library for interstitial and
 * rewarded video ad units. start initializes BiddingKit once per process with the request's
 * timeout. It then builds a BiddingKit auction from the request's bidders, keeping only FAN and
 * ironSource units that have a non-empty token. setListener must follow start: it launches the
 * remote auction and turns the returned waterfall into AdUnitBid entries priced in dollars for the
 * listener. The first waterfall entry is kept as the winner so that cancel can report it back to
 * BiddingKit.
 */
package com.melravo.sdk.mediation;

import android.text.TextUtils;

import com.facebook.biddingkit.auction.AuctionListener;
import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.facebook.biddingkit.gen.IronSourceAdFormat;
import com.facebook.biddingkit.ironsource.IronSourceBidder;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.melravo.sdk.common.HandledExceptionKeys;
import com.melravo.sdk.providers.ironsource.IronSourceHelper;

import app.config.SdkPrefs;
import app.util.ErrorReporter;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class FacebookAuction implements AuctionClient {

    /**
     * Set once any bidder is built; it stays false when every bidder was skipped, which
     * setListener treats as failure.
     */
    private boolean hasBidders = false;
    /**
     * Static, so BiddingKit.init runs once per process and later auctions keep the timeout from
     * the first request's config.
     */
    private static boolean initialized = false;
    private com.facebook.biddingkit.auction.Auction auction;
    private Auction.AuctionParams request;
    private WaterfallEntry winner;

    @Override
    public void cancel() {
        // Before a waterfall with entries has arrived there is no winner, and cancel does nothing.
        if (winner != null) {
            auction.notifyDisplayWinner(winner);
        }
    }

    /**
     * No-op for this client; the BiddingKit auction is not told of bid adjustments.
     */
    @Override
    public void applyBidAdjustment(boolean bidOnForeground, double bidAdjustment) {}

    @Override
    public void start(Auction.AuctionParams request) {
        if (!initialized) {
            Logger.debug("Initializing BiddingKit");
            initialized = true;
            BiddingKit.setDebugBuild(Logger.isDebugEnabled());
            // The config JSON is built by joining strings, with getTimeoutMs inserted as a bare
            // number under auction.timeout_ms.
            BiddingKit.init(request.appContext,
                    "{\n" +
                            "  \"auction\": {\n" +
                            "    \"timeout_ms\": " + request.adConfig.getTimeoutMs() + "\n" +
                            "  }\n" +
                            "}\n"
            );
        }
        // Stored before the empty-bidder return so that setListener can still read the ad type to
        // report the error.
        this.request = request;

        List<AdUnitBidder> bidders = request.bidders;
        // With no bidders no auction is built, so a later setListener reports an error to the
        // listener.
        if (bidders == null || bidders.isEmpty()) {
            return;
        }

        com.facebook.biddingkit.auction.Auction.Builder auctionBuilder = new com.facebook.biddingkit.auction.Auction.Builder();

        for (AdUnitBidder bidderInfo : request.bidders) {
            // Bidders with no token or an unsupported network come back null and are skipped.
            Bidder bidder = createBidder(bidderInfo);
            if (bidder == null) {
                continue;
            }
            hasBidders = true;
            auctionBuilder.addBidder(bidder);
        }
        // Built even when every bidder was skipped; hasBidders, not the auction, then tells
        // setListener to fail.
        auction = auctionBuilder.build();
    }

    @Override
    public void setListener(final AuctionResultListener listener) {
        Logger.trace();
        // Like the in-house client, failure is also delivered to the listener through onError.
        if (auction == null || !hasBidders) {
            String msg = "Couldn't start FB auction. Data for supported bidders not found.";
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, msg);
            listener.onError(request.adConfig.getAdType(), msg);
            return;
        }

        BidWaterfall remoteAuctionRequest = new BidWaterfall();
        auction.startRemoteAuction(request.auctionUrl, remoteAuctionRequest, new AuctionListener() {
            @Override
            public void onAuctionCompleted(Waterfall waterfall) {
                List<AdUnitBid> result = new ArrayList<>();
                // An empty waterfall still produces an AuctionResult, just one with no bids.
                if (waterfall.entries().iterator().hasNext()) {
                    // The first entry of the waterfall is taken as the winner.
                    winner = waterfall.entries().iterator().next();
                    for (WaterfallEntry entry : waterfall.entries()) {

                        AdUnitBidder bidderInfo = findBidder(entry.getEntryName());
                        if (bidderInfo == null) {
                            ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION,
                                    "null bidder for: " + entry.getEntryName() + " aborting auction result");
                            // One unmatched entry drops the whole result, and the listener then
                            // gets neither onResult nor onError.
                            return;
                        }
                        if (entry.getBid() != null) {
                            // CPM cents become dollars: 250 cents gives a price of 2.5. Entries
                            // without a bid add nothing.
                            AdUnitBid bid = new AdUnitBid(bidderInfo, entry.getCPMCents() / 100.0, entry.getBid().getPayload());
                            result.add(bid);
                        }
                    }
                }
                AuctionResult auctionResult = new AuctionResult(request.adConfig.getAdType(), result);
                listener.onResult(auctionResult);
            }

            // Maps a BiddingKit bidder name to a network and returns the first request bidder on
            // that network. Only the ironSource and Facebook names are recognized.
            private AdUnitBidder findBidder(String bidderName) {
                AdNetworkType networkType;
                if (bidderName.equals(IronSourceBidder.NAME)) {
                    networkType = AdNetworkType.IRONSOURCE;
                } else if (bidderName.equals(FacebookBidder.NAME)) {
                    networkType = AdNetworkType.FAN;
                } else {
                    Logger.warn("bidderName: " + bidderName + " unknown.");
                    return null;
                }

                for (AdUnitBidder bidderInfo : request.bidders) {
                    if (bidderInfo.getAdUnit().network == networkType) {
                        return bidderInfo;
                    }
                }
                Logger.warn("Could not find bidder for: " + networkType);
                return null;
            }
        });
    }

    private Bidder createBidder(AdUnitBidder bidderInfo) {
        AdUnitInfo adUnitInfo = bidderInfo.getAdUnit();
        String token = bidderInfo.getBidderToken();

        if (TextUtils.isEmpty(token)) {
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION,
                    "Couldn't obtain bidder token for: " + adUnitInfo);
            return null;
        }

        switch (adUnitInfo.network) {
            case FAN:
                // Any ad type other than INTERSTITIAL is bid as rewarded video.
                FacebookAdBidFormat format = adUnitInfo.adType == AdType.INTERSTITIAL
                        ? FacebookAdBidFormat.INTERSTITIAL
                        : FacebookAdBidFormat.REWARDED_VIDEO;

                // Privacy flags come from stored consent: COPPA comes from the under-age setting,
                // and limited data use is set when consent is RESTRICTED.
                return new FacebookBidder.Builder(
                        adUnitInfo.appId, adUnitInfo.unitId, format, token)
                        .setTestMode(request.adConfig.isTestMode())
                        .setCoppa(SdkPrefs.getInstance(request.appContext).isUnderAgeOfConsent())
                        .setLimitedDataUse(Pam.getPrivacyConsent() == Pam.PrivacyConsent.RESTRICTED)
                        .build();
            case IRONSOURCE:
                IronSourceAdFormat ironSourceAdFormat = adUnitInfo.adType == AdType.INTERSTITIAL
                        ? IronSourceAdFormat.INTERSTITIAL
                        : IronSourceAdFormat.REWARDED_VIDEO;

                return new IronSourceBidder.Builder(
                        adUnitInfo.appId,
                        IronSourceHelper.extractInstanceId(adUnitInfo.unitId),
                        ironSourceAdFormat,
                        token
                )
                        .setTestMode(request.adConfig.isTestMode())
                        .build();
            // Networks other than FAN and IRONSOURCE get no bidder from this client.
            default:
                Logger.error("Unknown bidder: " + adUnitInfo.network);
                return null;
        }
    }

    @Override
    public String getClientId() {
        return "FBK";
    }
}
