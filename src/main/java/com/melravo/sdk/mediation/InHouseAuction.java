/*
 * Runs a bid auction through the SDK's own InHouseBiddingAuction across six networks: AdColony,
 * AdMob, Facebook, ironSource, Vungle and Unity. start keeps the request and builds one bidder for
 * each request entry that is not cooling down, has a token and is on a supported network. Each
 * bidder gets custom properties picked from the device request parameters. setListener must follow
 * start: it launches the remote auction and maps each returned Bid back to its request bidder,
 * giving the listener AdUnitBid entries. applyBidAdjustment forwards the foreground flag and
 * adjustment to the auction's winner notification.
 */
package com.melravo.sdk.mediation;

import android.text.TextUtils;

import com.melravo.sdk.bidding.auction.AuctionListener;
import com.melravo.sdk.bidding.auction.InHouseBiddingAuction;
import com.melravo.sdk.bidding.bidders.AdcolonyBidder;
import com.melravo.sdk.bidding.bidders.AdmobBidder;
import com.melravo.sdk.bidding.bidders.AuctionBidder;
import com.melravo.sdk.bidding.bidders.FacebookBidder;
import com.melravo.sdk.bidding.bidders.IronSourceBidder;
import com.melravo.sdk.bidding.bidders.UnityBidder;
import com.melravo.sdk.bidding.bidders.VungleBidder;
import com.melravo.sdk.bidding.dtos.BidderType;
import com.melravo.sdk.bidding.gen.Bid;
import com.melravo.sdk.common.HandledExceptionKeys;
import com.melravo.sdk.providers.ironsource.IronSourceHelper;
import com.melravo.sdk.providers.unity.UnityIdParser;

import app.util.ErrorReporter;
import app.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InHouseAuction implements AuctionClient {
    /**
     * True once at least one bidder has been added; setListener fails while it stays false.
     */
    private boolean hasBidders = false;
    private InHouseBiddingAuction auction;
    private Auction.AuctionParams request;

    @Override
    public void cancel() {
        // no-op
    }

    @Override
    public void start(final Auction.AuctionParams request) {
        // Stored before the empty-bidder return so that setListener can read the ad type for its
        // error.
        this.request = request;

        List<AdUnitBidder> bidders = request.bidders;
        if (bidders == null || bidders.isEmpty()) {
            return;
        }

        // The builder gets the ad config before any bidder is added.
        InHouseBiddingAuction.Builder auctionBuilder = new InHouseBiddingAuction.Builder(request.adConfig);

        for (AdUnitBidder bidderInfo : request.bidders) {
            // Units that are cooling down get no bidder at all.
            if (request.handler.isCoolingDown(bidderInfo.getAdUnit())) {
                continue;
            }

            AuctionBidder bidder = createBidder(bidderInfo);
            if (bidder == null) {
                continue;
            }
            hasBidders = true;
            auctionBuilder.addBidder(bidder);
        }

        // Built even when no bidder was added; hasBidders then makes setListener fail.
        auction = auctionBuilder.build();
    }

    @Override
    public void setListener(final AuctionResultListener listener) {
        Logger.trace();
        // Unlike the BiddingKit client, failure is also delivered to the listener through onError
        // with the ad type.
        if (auction == null || !hasBidders) {
            String msg = "Couldn't start in-house auction. Data for supported bidders not found.";
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.REPORTED_EXCEPTION, msg);
            listener.onError(request.adConfig.getAdType(), msg);
            return;
        }

        // The request goes to the auction as its last argument, after the URL and the listener.
        auction.startRemoteAuction(request.auctionUrl, new AuctionListener() {
                    @Override
                    public void onAuctionCompleted(List list) {
                        // An empty bid list is delivered as a result with no bids, not as an
                        // error.
                        if (list.size() == 0) {
                            Logger.info("Bid result list is empty");
                            AuctionResult auctionResult = new AuctionResult(request.adConfig.getAdType(), new ArrayList<>(0));
                            listener.onResult(auctionResult);
                            return;
                        }

                        List<AdUnitBid> result = new ArrayList<>();

                        for (Object o : list) {
                            // Each entry is cast to Bid, because the listener hands over a raw
                            // List.
                            Bid bid = (Bid) o;

                            AdUnitBidder bidderInfo = findBidder(bid.getBidderName());
                            if (bidderInfo == null) {
                                ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION,
                                        "null bidderInfo for: " + bid.getBidderName() + " aborting auction result");
                                // An unknown bidder name aborts the whole result: bids already
                                // collected are dropped and the listener is not called.
                                return;
                            }

                            Double price = bid.getPrice();
                            if (price == null) {
                                ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION,
                                        "null price for: " + bid.getBidderName() + " skipping bid");
                                // A bid without a price is skipped and the rest are kept. Prices
                                // are used as given, with no conversion from cents.
                                continue;
                            }

                            result.add(new AdUnitBid(bidderInfo, price, bid.getPayload()));
                        }
                        AuctionResult auctionResult = new AuctionResult(request.adConfig.getAdType(), result);
                        listener.onResult(auctionResult);
                    }

            // Maps a BidderType name to a network and returns the first request bidder on it. If
            // two request entries share a network, its bids always go to the first one.
            private AdUnitBidder findBidder(String bidderName) {
                AdNetworkType networkType;
                if (bidderName.equals(BidderType.ADCOLONY.name())) {
                    networkType = AdNetworkType.ADCOLONY;
                } else if (bidderName.equals(BidderType.ADMOB.name())) {
                    networkType = AdNetworkType.ADMOB;
                } else if (bidderName.equals(BidderType.FACEBOOK.name())) {
                    networkType = AdNetworkType.FAN;
                } else if (bidderName.equals(BidderType.IRONSOURCE.name())) {
                    networkType = AdNetworkType.IRONSOURCE;
                } else if (bidderName.equals(BidderType.VUNGLE.name())) {
                    networkType = AdNetworkType.VUNGLE;
                } else if (bidderName.equals(BidderType.UNITY.name())) {
                    networkType = AdNetworkType.UNITY;
                } else {
                    Logger.warn("bidderName: " + bidderName + " unknown.");
                    return null;
                }

                for (AdUnitBidder bidderInfo : request.bidders) {
                    if (bidderInfo.getAdUnit().network == networkType) {
                        return bidderInfo;
                    }
                }
                Logger.warn("Could not find bidder info for: " + networkType);
                return null;
            }
        }, request
        );
    }

    @Override
    public void applyBidAdjustment(boolean bidOnForeground, double bidAdjustment) {
        // Requires start to have run with a non-empty bidder list, since only then is auction set.
        auction.notifyAuctionWinner(bidOnForeground, bidAdjustment);
    }

    private AuctionBidder createBidder(AdUnitBidder bidderInfo) {
        AdUnitInfo adUnitInfo = bidderInfo.getAdUnit();
        AuctionBidder bidder = null;
        // Any Throwable from reading the token or building a bidder is logged, and that unit is
        // skipped.
        try {
            String token = bidderInfo.getBidderToken();

            if (TextUtils.isEmpty(token)) {
                ErrorReporter.getInstance().reportException(HandledExceptionKeys.REPORTED_EXCEPTION,
                        "Couldn't obtain bidder token for: " + adUnitInfo);
                return null;
            }

            switch (adUnitInfo.network) {
                case ADCOLONY:
                    bidder = new AdcolonyBidder(adUnitInfo.appId, adUnitInfo.unitId, token, bidderInfo.enabled);
                    break;
                case ADMOB:
                    bidder = new AdmobBidder(adUnitInfo.appId, adUnitInfo.unitId, token, bidderInfo.enabled);
                    break;
                case FAN:
                    bidder = new FacebookBidder(adUnitInfo.appId, adUnitInfo.unitId, token, bidderInfo.enabled);
                    break;
                case IRONSOURCE:
                    // The ironSource and Unity bidders take an id parsed out of the unit id; the
                    // other networks take the unit id unchanged.
                    bidder = new IronSourceBidder(
                            adUnitInfo.appId,
                            IronSourceHelper.extractInstanceId(adUnitInfo.unitId),
                            token,
                            bidderInfo.enabled
                    );
                    break;
                case VUNGLE:
                    bidder = new VungleBidder(adUnitInfo.appId, adUnitInfo.unitId, token, bidderInfo.enabled);
                    break;
                case UNITY:
                    bidder = new UnityBidder(
                            adUnitInfo.appId, UnityIdParser.parsePlacementId(adUnitInfo.unitId), token, bidderInfo.enabled
                    );
                    break;
                default:
                    Logger.error("Unknown bidder: " + adUnitInfo.network);
                    return null;
            }
        } catch (Throwable t) {
            Logger.logException("Failed to construct in-house bidder!", t);
            return null;
        }

        // Custom properties are attached after the try block, so an exception thrown while
        // building them is not caught here.
        if (bidder != null) {
            bidder.setCustomProperties(buildCustomProperties(adUnitInfo));
        }
        return bidder;
    }

    /**
     * Picks from the device request parameters only the keys the unit lists. It returns null when
     * the unit lists no keys or none of them is present; for example, keys [a, x] against params
     * {a=1, b=2} give {a="1"}.
     */
    private Map<String, String> buildCustomProperties(AdUnitInfo adUnitInfo) {
        List<String> propertiesKeys = adUnitInfo.customProperties;
        if (propertiesKeys == null || propertiesKeys.size() == 0) {
            return null;
        }

        // The parameters are built again for each bidder whose unit lists keys.
        Map<String, Object> params = RequestParams.buildParams(request.appContext);

        Map<String, String> stringParams = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Values become text through String.valueOf, so a null value becomes the string
            // "null".
            stringParams.put(entry.getKey(), String.valueOf(entry.getValue()));
        }

        Map<String, String> result = new HashMap<>();

        for (String propertyKey : propertiesKeys) {
            if (stringParams.containsKey(propertyKey)) {
                result.put(propertyKey, stringParams.get(propertyKey));
            }
        }

        if (result.isEmpty()) {
            return null;
        }

        return result;
    }

    @Override
    public String getClientId() {
        return "IN_HOUSE";
    }
}
