/*
 * Builds a four-character US privacy string from the stored user location and the current privacy
 * consent.
 */
package com.melravo.sdk.mediation;

import android.content.Context;

import app.config.SdkPrefs;

public abstract class ConsentUtils {

  public static boolean isRestrictedRegion(String country, String region) {
    // Restricted only for country US with region ca, co or ct, compared case-insensitively; a null
    // country or region is never restricted.
    return region != null &&
        country != null &&
        country.equalsIgnoreCase("US") &&
        (region.equalsIgnoreCase("ca") || region.equalsIgnoreCase("co") || region.equalsIgnoreCase("ct"));
  }

  public static String buildUsPrivacyString(Pam.PrivacyConsent pc, String country, String region) {
    if (!isRestrictedRegion(country, region)) {
      return "1" + "---";
    }
    // Inside a restricted region, NON_RESTRICTED gives 1YNN and any other consent, null included,
    // gives 1YYN; outside, the result is 1---.
    String optout = pc == Pam.PrivacyConsent.NON_RESTRICTED ? "N" : "Y";
    return "1Y" + optout + "N";
  }

  public static String getUsPrivacyString(Context context) {
    SdkPrefs prefs = SdkPrefs.getInstance(context);
    Pam.PrivacyConsent pc = Pam.getPrivacyConsent();
    String country = prefs.getUserCountryCode();
    String region = prefs.getUserRegion();
    return buildUsPrivacyString(pc, country, region);
  }

}
