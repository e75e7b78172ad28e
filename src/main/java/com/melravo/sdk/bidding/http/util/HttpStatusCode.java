/*
 * Maps a numeric HTTP status to a fixed log message by a linear search over the constants; any
 * code without its own constant falls through to UNKNOWN.
 */
package com.melravo.sdk.bidding.http.util;

/**
 * Log text for the HTTP status of a bid response; unlisted codes map to UNKNOWN.
 */
public enum HttpStatusCode {
    OK(200, "Empty bid response"),
    NO_CONTENT(204, "No bids"),
    BAD_REQUEST(400, "Bad bid request"),
    NOT_FOUND(404, "Auction endpoint not found"),
    INTERNAL_SERVER_ERROR(500, "Auction server error"),
    SERVICE_UNAVAILABLE(503, "Auction server unavailable"),
    UNKNOWN(-1, "Unexpected HTTP status");

    private final int code;
    private final String errorMessage;

    HttpStatusCode(int code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    /**
     * Example: 204 returns NO_CONTENT with "No bids"; 302 matches no constant and returns UNKNOWN.
     */
    public static HttpStatusCode getValue(int code) {
        for (HttpStatusCode status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return UNKNOWN;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
