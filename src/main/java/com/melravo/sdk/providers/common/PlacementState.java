/*
 * The three states a placement can be in: loading, ready or no fill.
 */
package com.melravo.sdk.providers.common;

public enum PlacementState {
    LOADING,
    READY,
    NO_FILL
}
