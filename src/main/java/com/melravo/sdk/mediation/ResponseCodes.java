/*
 * HTTP status codes 201 and 202 as boxed Integer constants.
 */
package com.melravo.sdk.mediation;

public abstract class ResponseCodes {
    public static final Integer CREATED = 201;
    public static final Integer ACCEPTED = 202;
}
