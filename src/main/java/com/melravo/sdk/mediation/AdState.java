/*
 * Availability of an ad, with a one-letter short id, A or U.
 */
package com.melravo.sdk.mediation;

import com.melravo.sdk.common.Proguard;

public enum AdState implements Proguard.Keep {
    AVAILABLE,
    UNAVAILABLE;

    public String getShortId() {
        return this == AVAILABLE ? "A" : "U";
    }
}
