// Stand-in for the Ogury SDK (consent manager).
package com.ogury.cm;

public class OguryChoiceManagerExternal {
    // Consent travels with ad requests to the network; the stand-in sends none, so it is not kept.
    public static void setConsent(boolean consent, String consentManagerName) {
    }
}
