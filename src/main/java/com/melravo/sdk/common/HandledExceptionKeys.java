package com.melravo.sdk.common;

/**
 * Keys of handled exceptions, sent by name as the "exk" parameter of the "E" event.
 */
public enum HandledExceptionKeys implements Proguard.Keep {
    /**
     * Sent by name, so renaming a constant changes the key reported.
     */
    UNEXPECTED_EXCEPTION,
    ILLEGAL_STATE,
    REPORTED_EXCEPTION,
    FAILED_LOADING_ADD,
    FAILED_SHOWING_ADD,
    FAILED_DESTROYING_ADD
}
