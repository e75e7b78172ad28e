/*
 * Lists ad networks, each with a one-letter short id. AppMediationSettings uses the short id as
 * its map key, and fromShortId turns it back into the constant.
 */
package com.melravo.sdk.mediation;

import com.melravo.sdk.common.Proguard;

public enum AdNetworkType implements Proguard.Keep {
    FAN("F"),
    ADMOB("A"),
    GAM("G"),
    UNITY("U"),
    VUNGLE("V"),
    IRONSOURCE("I"),
    HYPRMX("H"),
    OGURY("O"),
    TEST("X"),
    FYBER("Y"),
    ADCOLONY("C"),
    /**
     * This is the value that AdUnitInfoDeserializer assigns when a unit has no network.
     */
    UKNOWN("N");
    
    private final String shortId;

    private AdNetworkType(String shortId) {
        this.shortId = shortId;
    }

    /**
     * The switch covers every constant's letter, so fromShortId(t.getShortId()) returns t for each
     * constant. Any other string throws IllegalStateException, and null throws
     * NullPointerException from the string switch.
     */
    public static AdNetworkType fromShortId(String shortId) {
        switch (shortId) {
            case "A":
                return ADMOB;
            case "C":
                return ADCOLONY;
            case "F":
                return FAN;
            case "G":
                return GAM;
            case "H":
                return HYPRMX;
            case "I":
                return IRONSOURCE;
            case "N":
                return UKNOWN;
            case "O":
                return OGURY;
            case "U":
                return UNITY;
            case "V":
                return VUNGLE;
            case "X":
                return TEST;
            case "Y":
                return FYBER;
            default:
                throw new IllegalStateException("Unknwon ad network: " + shortId);
        }
    }

    public String getShortId() {
        return this.shortId;
    }
}
