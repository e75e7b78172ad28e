/*
 * Describes a POST request: the base constructor stores URL and headers, then method, content type
 * and body bytes are set on inherited fields.
 */
package com.melravo.sdk.bidding.http.client;

import java.util.Map;

/**
 * The content bytes are stored as given, so the caller's array is the request body.
 */
public class HttpPost extends HttpRequest {
    public HttpPost(String url, Map<String, String> headers, String contentType, byte[] content) {
        super(url, headers);
        this.httpMethod = HttpMethod.POST;
        this.contentType = contentType;
        this.content = content;
    }
}
