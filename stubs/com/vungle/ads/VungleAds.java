// Stand-in for the Vungle SDK (entry point): init reports success at once.
package com.vungle.ads;

import android.content.Context;

import java.util.UUID;

public class VungleAds {
    private static volatile boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(Context context, String appId, InitializationListener listener) {
        initialized = true;
        listener.onSuccess();
    }

    /**
     * Null until the SDK is initialized.
     */
    public static String getBiddingToken(Context context) {
        // A fresh random value, not a real token.
        return initialized ? UUID.randomUUID().toString() : null;
    }
}
