/*
 * Holds the result of one HTTP exchange, copying status, final URL and headers off an open
 * connection together with a body that was already read.
 */
package com.melravo.sdk.bidding.http.client;

import android.util.Log;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class HttpResponse {
    private int status;
    private String url;
    private Map<String, List<String>> headers;
    private byte[] body;

    public HttpResponse(final HttpURLConnection urlConnection, byte[] body) {
        // If any connection call throws, the error is only logged: status stays 0 and url or
        // headers may stay null, but the body is still stored.
        try {
            this.status = urlConnection.getResponseCode();
            this.url = urlConnection.getURL().toString();
            this.headers = urlConnection.getHeaderFields();
        } catch (Throwable t) {
            Log.e("HttpResponse", "Failed to create HttpResponse", t);
        }
        this.body = body;
    }

    public String getBodyAsString() {
        // Decodes with the platform default charset, and returns null rather than an empty string
        // when no body was supplied.
        return body != null ? new String(body) : null;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
