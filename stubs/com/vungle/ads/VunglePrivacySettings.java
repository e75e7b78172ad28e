// Stand-in for the Vungle SDK (privacy settings).
package com.vungle.ads;

public class VunglePrivacySettings {
    // Privacy flags travel with ad requests to the network; the stand-in sends none, so they are not kept.
    public static void setGDPRStatus(boolean consent, String consentMessageVersion) {
    }

    public static void setCCPAStatus(boolean optedIn) {
    }
}
