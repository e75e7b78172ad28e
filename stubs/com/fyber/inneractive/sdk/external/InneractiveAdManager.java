// Stand-in for the Fyber Marketplace SDK (com.fyber.inneractive.sdk.external.InneractiveAdManager): initialisation succeeds.
package com.fyber.inneractive.sdk.external;

import android.content.Context;

public class InneractiveAdManager {
    private static boolean initialized;

    public static String getVersion() {
        return "8.3.0";
    }

    public static boolean wasInitialized() {
        return initialized;
    }

    /**
     * Reports success at once on the calling thread for any app id, unlike the real SDK.
     */
    public static void initialize(Context context, String appId, OnFyberMarketplaceInitializedListener listener) {
        initialized = true;
        listener.onFyberMarketplaceInitialized(OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY);
    }

    public static void setUserId(String userId) {
    }

    public static void setGdprConsent(boolean consent) {
    }

    public static void setUSPrivacyString(String privacyString) {
    }

    public static void currentAudienceAppliesToCoppa() {
    }
}
