/*
 * Error kinds passed to failure callbacks such as onFailedToShow and onFailedToLoad, with UNKNOWN
 * as a catch-all.
 */
package com.melravo.sdk.mediation;

import com.melravo.sdk.common.Proguard;

public enum AdError implements Proguard.Keep {
    DISABLED,
    INTERNAL_ERROR,
    INVALID_REQUEST,
    LOAD_TOO_FREQUENTLY,
    NETWORK_ERROR,
    NOT_CONFIGURED,
    NO_FILL,
    OVER_CAP,
    SERVER_ERROR,
    SHOW_FAILED,
    TIMEOUT,
    UNKNOWN
}
