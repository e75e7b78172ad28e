/*
 * Holds at most one Auction per ad type and routes each public call to the auction for the given
 * type, or for the ad unit's own adType. The full constructor builds the auctions up front from
 * per-type bidder configs. The no-argument constructor leaves the map empty, so every call then
 * does nothing and the queries return null or false. Calls for a type that has no auction are
 * likewise no-ops.
 */
package com.melravo.sdk.mediation;

import android.content.Context;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.SdkPrefs;
import app.util.Logger;

public class AuctionManager {

  /**
   * Raw map from AdType to Auction; entries are written only by the full constructor, so its
   * contents are fixed after construction.
   */
  private final Map auctions = new HashMap<>(2);

  public AuctionManager() {
  }

  public void startAuction(AdType adType, final AuctionClient.AuctionResultListener listener) {
    Auction auction = (Auction) auctions.get(adType);
    if (auction != null) {
      auction.start(listener);
    }
  }

  public void stopAuction(AdType adType) {
    Auction auction = (Auction) auctions.get(adType);
    if (auction != null) {
      auction.finish();
    }
  }

  public void cancelAuction(AdType adType) {
    Auction auction = (Auction) auctions.get(adType);
    if (auction != null) {
      auction.notifyDisplayWinner();
    }
  }

  public String getAuctionId(AdType adType) {
    Auction auction = (Auction) auctions.get(adType);
    return auction != null ? auction.getWinnerId() : null;
  }

  public Auction.State getState(AdType adType) {
    Auction auction = (Auction) auctions.get(adType);
    return auction != null ? auction.getState() : null;
  }

  public AuctionManager(Context context,
                        Map networkConfigsByAdType,
                        String appId,
                        AuctionClientType auctionClientType,
                        String auctionConfig,
                        String auctionUrl,
                        long timeoutMs,
                        boolean testMode,
                        CoolDownManager cooldownManager) {
    // Only interstitial and rewarded video get auctions; configs for other ad types in the map are
    // ignored, and a type whose list is missing or empty gets no entry.
    for (AdType adType : new AdType[] {
            AdType.INTERSTITIAL,
            AdType.REWARDED_VIDEO
    }) {
      List bidderConfigs = (List)networkConfigsByAdType.get(adType);
      if (bidderConfigs != null && !bidderConfigs.isEmpty()) {
        Logger.log("Creating auction for: " + adType);
        // The settings start from AuctionSettings.create, which throws IllegalArgumentException on
        // a null context or an empty auctionConfig, so the constructor fails too. The chain then
        // overrides the default timeout and test mode, and sets ccpa and gdpr both to true exactly
        // when the privacy consent is RESTRICTED.
        Auction.AuctionParams params = new Auction.AuctionParams(context, auctionUrl, auctionClientType,
            bidderConfigs,
            AuctionSettings.create(context, Integer.valueOf(Pam.getPamSdkVersion()),
                auctionConfig, adType)
                .timeoutMs(timeoutMs).isTestMode(testMode).appId(appId)
                .coppa(SdkPrefs.getInstance(context).isUnderAgeOfConsent())
                .ccpa(Pam.getPrivacyConsent() == Pam.PrivacyConsent.RESTRICTED)
                .gdpr(Pam.getPrivacyConsent() == Pam.PrivacyConsent.RESTRICTED)
                .build(), cooldownManager);
        auctions.put(adType, new Auction(params));
      }
    }
  }

  public void setBidAdjustment(AdType adType, boolean enabled, double bidTolerance) {
    Auction auction = (Auction) auctions.get(adType);
    if (auction != null) {
      auction.notifyWinLose(enabled, bidTolerance);
    }
  }

  public void startBidding(AdUnitInfo adUnit) {
    Auction auction = (Auction) auctions.get(adUnit.adType);
    if (auction != null) {
      auction.setCurrentWinner(adUnit);
    }
  }

  public void stopBidding(AdType adType, AdUnitInfo adUnit) {
    Auction auction = (Auction) auctions.get(adType);
    if (auction != null) {
      auction.reportWinner(adUnit);
    }
  }

  public void onBidCompleted(AdUnitInfo adUnit) {
    Auction auction = (Auction) auctions.get(adUnit.adType);
    if (auction != null) {
      auction.reportLoser(adUnit);
    }
  }

  public boolean isBidding(AdType adType, AdUnitInfo adUnit) {
    Auction auction = (Auction) auctions.get(adType);
    return auction != null && auction.isWinningBidder(adUnit);
  }

  /**
   * Same effect as startAuction: both call start on the auction with the given listener.
   */
  public void setListener(AdType adType, final AuctionClient.AuctionResultListener listener) {
    Auction auction = (Auction) auctions.get(adType);
    if (auction != null) {
      auction.start(listener);
    }
  }

  /**
   * Starts every configured auction with the same listener, in the map's iteration order.
   */
  public void setAllListeners(final AuctionClient.AuctionResultListener listener) {
    for (Auction auction : (Collection<Auction>) auctions.values()) {
      auction.start(listener);
    }
  }

  public boolean isCoolingDown(AdType adType, AdUnitInfo adUnit) {
    Auction auction = (Auction) auctions.get(adType);
    return auction != null && auction.isCoolingDown(adUnit);
  }

  public void setEnabled(AdType adType, boolean enabled) {
    Auction auction = (Auction) auctions.get(adType);
    if (auction != null) {
      auction.setWinnerAccepted(enabled);
    }
  }
}
