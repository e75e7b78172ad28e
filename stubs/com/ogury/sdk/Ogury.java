// Stand-in for the Ogury SDK (entry point).
package com.ogury.sdk;

public class Ogury {
    public static String getSdkVersion() {
        return "5.8.0";
    }

    // The stand-in needs no setup: its ads load without a started SDK.
    public static void start(OguryConfiguration configuration) {
    }
}
