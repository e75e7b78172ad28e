/*
 * Sends a JSON body by POST and returns the response, wrapping client creation, timeout setting
 * and UTF-8 encoding.
 */
package com.melravo.sdk.bidding.http.util;

import com.melravo.sdk.bidding.http.client.AndroidHttpClient;
import com.melravo.sdk.bidding.http.client.HttpResponse;

import java.nio.charset.Charset;

public abstract class RequestSender {
    public static HttpResponse post(String url, int timeout, String body) {
        AndroidHttpClient client = NetworkUtilities.createHttpsClient();
        // This overrides the read timeout set in client setup; on a preset test client the change
        // persists across calls.
        client.setReadTimeout(timeout);
        return client.post(url, "application/json", body.getBytes(Charset.forName("UTF-8")));
    }
}
