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
   * Keyed by AdType; holds at most the two types built in the constructor.
   */
  private final Map auctions = new HashMap<>(2);

  public AuctionManager() {
  }

  /**
   * Every per-type operation silently does nothing for a type with no auction.
   */
  public void startAuction(AdType adType) {
    Auction auction = (Auction) auctions.get(adType);
    if (auction != null) {
      auction.startAuction();
    }
  }

  public void stopAuction(AdType adType) {
    Auction auction = (Auction) auctions.get(adType);
    if (auction != null) {
      auction.stopAuction();
    }
  }

  public void cancelAuction(AdType adType) {
    Auction auction = (Auction) auctions.get(adType);
    if (auction != null) {
      auction.cancelAuction();
    }
  }

  public String getAuctionId(AdType adType) {
    Auction auction = (Auction) auctions.get(adType);
    return auction != null ? auction.getAuctionId() : null;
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
                        long timeoutMs,
                        boolean testMode,
                        CoolDownManager cooldownManager) {
    // Only interstitial and rewarded video get auctions; other types in the map are ignored.
    for (AdType adType : new AdType[] {
            AdType.INTERSTITIAL,
            AdType.REWARDED_VIDEO
    }) {
      List bidderConfigs = (List)networkConfigsByAdType.get(adType);
      // A type with a missing or empty bidder list gets no auction.
      if (bidderConfigs != null && !bidderConfigs.isEmpty()) {
        Logger.log("Creating auction for: " + adType);
        Auction.AuctionParams params = new Auction.AuctionParams(context, appId, auctionClientType,
            bidderConfigs,
            AuctionSettings.create(context, Integer.valueOf(Pam.getPamSdkVersion()),
                auctionConfig, adType)
                .timeoutMs(timeoutMs).isTestMode(testMode)
                .coppa(SdkPrefs.getInstance(context).isKiucaEnabled())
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
      auction.applyBidAdjustment(enabled, bidTolerance);
    }
  }

  public void startBidding(BidderConfig adUnit) {
    // The auction is found by the ad unit's own type, unlike stopBidding, which takes the type
    // separately.
    Auction auction = (Auction) auctions.get(adUnit.adType);
    if (auction != null) {
      auction.startBidding(adUnit);
    }
  }

  public void stopBidding(AdType adType, BidderConfig adUnit) {
    Auction auction = (Auction) auctions.get(adType);
    if (auction != null) {
      auction.stopBidding(adUnit);
    }
  }

  public void onBidCompleted(BidderConfig adUnit) {
    Auction auction = (Auction) auctions.get(adUnit.adType);
    if (auction != null) {
      auction.onBidCompleted(adUnit);
    }
  }

  public boolean isBidding(AdType adType, BidderConfig adUnit) {
    Auction auction = (Auction) auctions.get(adType);
    return auction != null && auction.isBidding(adUnit);
  }

  public void setListener(AdType adType, final AuctionClient.AuctionListener2 listener) {
    Auction auction = (Auction) auctions.get(adType);
    if (auction != null) {
      auction.setListener(listener);
    }
  }

  public void setAllListeners(final AuctionClient.AuctionListener2 listener) {
    for (Auction auction : (Collection<Auction>) auctions.values()) {
      auction.setListener(listener);
    }
  }

  public boolean isCoolingDown(AdType adType, BidderConfig adUnit) {
    Auction auction = (Auction) auctions.get(adType);
    return auction != null && auction.isCoolingDown(adUnit);
  }

  public void setEnabled(AdType adType, boolean enabled) {
    Auction auction = (Auction) auctions.get(adType);
    if (auction != null) {
      auction.setEnabled(enabled);
    }
  }
}
