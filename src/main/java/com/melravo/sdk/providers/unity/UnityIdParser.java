package com.melravo.sdk.providers.unity;

public abstract class UnityIdParser {
  /**
   * Expects at least one ':'; with none, index 1 throws ArrayIndexOutOfBoundsException. "g:p:x"
   * gives "p".
   */
  public static String parsePlacementId(String adUnitId) {
    // returns the part after the first ':'
    return adUnitId.split(":")[1];
  }
}
