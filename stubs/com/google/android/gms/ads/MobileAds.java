// Stand-in for Google Mobile Ads (com.google.android.gms.ads.MobileAds): initialisation, request configuration, version.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Starts at FALSE here, whereas the real default is unspecified (-1).
     */
    private static RequestConfiguration requestConfiguration =
            new RequestConfiguration(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE);

    public static void initialize(Context context) {
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static VersionInfo getVersion() {
        return new VersionInfo(23, 0, 0);
    }
}
