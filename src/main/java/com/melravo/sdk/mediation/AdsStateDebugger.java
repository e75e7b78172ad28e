/*
 * Empty abstract type with no members; Pam's setter for it does nothing.
 */
package com.melravo.sdk.mediation;

public abstract class AdsStateDebugger {


}
