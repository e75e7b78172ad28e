/*
 * Callback that receives a log entry's level, category, message and throwable.
 */
package com.melravo.sdk.mediation;

public interface ClientLogger {
    void log(ClientLoggerLogLevel logLevel, String category,
             String message, Throwable exception);
}
