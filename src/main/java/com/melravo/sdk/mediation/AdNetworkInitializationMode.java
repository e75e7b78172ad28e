/*
 * Chooses whether ad networks start when constructed or on their first load.
 */
package com.melravo.sdk.mediation;

import com.melravo.sdk.common.Proguard;

public enum AdNetworkInitializationMode implements Proguard.Keep {
    INIT_AD_NETWORKS_ON_CONSTRUCTION,
    INIT_AD_NETWORKS_ON_FIRST_LOAD
}
