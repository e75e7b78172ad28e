/*
 * The three sections that key a WaterfallRule's waterfall map.
 */
package com.melravo.sdk.mediation;

import com.melravo.sdk.common.Proguard;

public enum WaterfallSection implements Proguard.Keep {

    MANUAL_H,
    AUTO,
    MANUAL_L
}
