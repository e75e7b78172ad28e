package com.melravo.sdk.mediation;

/**
 * Wraps a client-supplied logger so that a null delegate or any throwable from it never reaches
 * SDK code.
 */
class SafeClientLogger implements ClientLogger {
    private ClientLogger delegate;

    public SafeClientLogger(ClientLogger clientLogger) {
        this.delegate = clientLogger;
    }

    @Override
    public void log(ClientLoggerLogLevel clientLoggerLogLevel, String str, String str2, Throwable th) {
        ClientLogger delegate = this.delegate;
        if (delegate != null) {
            try {
                delegate.log(clientLoggerLogLevel, str, str2, th);
            } catch (Throwable th2) {
                // ignore
            }
            
        }
    }
}
