/*
 * Hands out HTTP clients for the bidding calls, applying timeouts by environment unless a preset
 * test client exists.
 */
package com.melravo.sdk.bidding.http.util;

import com.melravo.sdk.bidding.http.client.AndroidHttpClient;

public abstract class NetworkUtilities {

    private static AndroidHttpClient testHttpClient = null;

    public static AndroidHttpClient createHttpsClient() {
        // A preset test client is returned untouched, with none of the timeout setup below.
        AndroidHttpClient client = testHttpClient;
        if (client != null) {
            return client;
        }
        client = new AndroidHttpClient();
        setupClient(client);
        return client;
    }

    private static void setupClient(final AndroidHttpClient client) {
        // Since isSandboxUrl returns false, the else branch is the one taken here, and the read
        // timeout is left to the caller or the client default.
        if (isSandboxUrl()) {
            client.setConnectionTimeout(360000);
            client.setReadTimeout(120000);
        } else {
            client.setConnectionTimeout(30000);
        }
    }

    public static boolean isSandboxUrl() {
        return false;
    }

}
