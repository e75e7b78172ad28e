// Stand-in for the Fyber Marketplace SDK's error codes (com.fyber.inneractive.sdk.external.InneractiveErrorCode).
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode {
    SPOT_DISABLED,
    NO_FILL,
    LOAD_TIMEOUT,
    ERROR_CONFIGURATION_MISMATCH,
    ERROR_CONFIGURATION_NO_SUCH_SPOT,
    CONNECTION_ERROR,
    CANCELLED,
    CONNECTION_TIMEOUT,
    SERVER_INVALID_RESPONSE,
    SERVER_INTERNAL_ERROR
}
