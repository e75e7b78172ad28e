package com.melravo.sdk.providers.unity;

public abstract class UnityIdParser {
  /**
   * Expects at least one ':'; with none, index 1 throws ArrayIndexOutOfBoundsException. "g:p:x"
   * gives "p".
   */
  public static String parseSuffix(String placementIdSuffix) {
    // returns the part after the first ':'
    return placementIdSuffix.split(":")[1];
  }
}
