/*
 * Request data that AndroidHttpClient reads directly: the url and headers are fixed at
 * construction, while the method, content type and body are non-final fields for subclasses to
 * fill in.
 */
package com.melravo.sdk.bidding.http.client;

import java.util.Map;

public abstract class HttpRequest {
    protected final String url;
    protected final Map<String, String> headers;
    protected HttpMethod httpMethod;
    protected String contentType;
    protected byte[] content;

    public HttpRequest(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public enum HttpMethod {
        POST
    }
}
