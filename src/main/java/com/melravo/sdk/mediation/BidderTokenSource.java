package com.melravo.sdk.mediation;

/**
 * Provides bidder tokens.
 */
public interface BidderTokenSource {


  /**
   * Returns the bidder token.
   */
  String getBidderToken();

}
