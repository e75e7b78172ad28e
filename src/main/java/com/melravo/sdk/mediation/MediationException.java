/*
 * Checked exception carrying its own message and a retryable flag alongside the superclass message
 * and cause.
 */
package com.melravo.sdk.mediation;

class MediationException extends Exception {
    private String message;
    private boolean retryable;

    MediationException(String errorMessage, String message, Throwable cause, boolean retryable) {
        // The superclass gets errorMessage, so the inherited getMessage returns it, while the
        // message field is kept apart.
        super(errorMessage, cause);
        this.message = message;
        this.retryable = retryable;
    }
}
