/*
 * Two kinds of ad unit, AUCTION or PRICE.
 */
package com.melravo.sdk.mediation;

import com.melravo.sdk.common.Proguard;

public enum AdUnitType implements Proguard.Keep {
    AUCTION,
    PRICE
}
