/*
 * Makes one POST per call on a new HttpURLConnection with the configured timeouts and wraps the
 * status and body in an HttpResponse. The finally block always disconnects the connection, on
 * success and on failure alike.
 */
package com.melravo.sdk.bidding.http.client;

import app.util.ConnectionCloser;
import app.util.FileUtils;
import app.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends requests over HttpURLConnection. An I/O failure gives a null response.
 */
public class AndroidHttpClient {
    /**
     * Milliseconds; zero, the default here, means HttpURLConnection waits without a time limit.
     */
    private int connectionTimeout;
    private int readTimeout;

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public HttpResponse post(String url, String contentType, byte[] body) {
        // Passes null headers, so only Content-Type is set on the request.
        return execute(new HttpPost(url, null, contentType, body));
    }

    private HttpResponse execute(HttpRequest request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(connectionTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod(request.httpMethod.name());
            if (request.headers != null) {
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Set after the custom headers, so it replaces any Content-Type among them.
            connection.setRequestProperty("Content-Type", request.contentType);
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(request.content);
            out.close();

            // Error statuses carry their body on the error stream, which may be absent.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            // Reads the whole stream through a 1024-byte buffer; a missing error stream gives a
            // null body, not an empty array.
            byte[] body = in != null ? FileUtils.readStreamBytes(in, new byte[1024]) : null;
            return new HttpResponse(connection, body);
        } catch (IOException e) {
            Logger.warn("Request to " + request.url + " failed", e);
            return null;
        } finally {
            ConnectionCloser.close(connection);
        }
    }
}
