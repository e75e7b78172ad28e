package com.melravo.sdk.mediation;

import com.melravo.sdk.common.Proguard;

/**
 * Full-screen ad kinds, with the short id used in events.
 */
public enum AdType implements Proguard.Keep {
    /**
     * The short ids go into events, so changing a letter changes the data sent.
     */
    INTERSTITIAL("I"),
    REWARDED_VIDEO("R");

    private final String shortId;

    AdType(String shortId) {
        this.shortId = shortId;
    }

    public String getShortId() {
        return this.shortId;
    }
}
