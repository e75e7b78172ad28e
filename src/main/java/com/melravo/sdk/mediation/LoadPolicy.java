/*
 * Two load policy constants, kept by the Proguard.Keep marker interface.
 */
package com.melravo.sdk.mediation;

import com.melravo.sdk.common.Proguard;

public enum LoadPolicy implements Proguard.Keep {
    ONE,

    TWO
}
