package com.melravo.sdk.mediation;

/**
 * Provides bidder tokens.
 */
public interface BidderTokenProvider2 {


  /**
   * Returns the bidder token.
   */
  String getBidderToken();

}
