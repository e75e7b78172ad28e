/*
 * Wraps a ClientLogger so that logging never throws into the caller: with a null delegate log does
 * nothing, and any Throwable from the delegate is swallowed.
 */
package com.melravo.sdk.mediation;

class SafeClientLogger implements ClientLogger {
    private ClientLogger delegate;

    public SafeClientLogger(ClientLogger clientLogger) {
        this.delegate = clientLogger;
    }

    @Override
    public void log(ClientLoggerLogLevel clientLoggerLogLevel, String category, String message, Throwable exception) {
        // The field is copied to a local once, so the null check and the call use the same
        // delegate.
        ClientLogger delegate = this.delegate;
        if (delegate != null) {
            try {
                delegate.log(clientLoggerLogLevel, category, message, exception);
            } catch (Throwable ignored) {
                // ignore
            }
            
        }
    }
}
