/*
 * Callback that Unity implements to receive SDK log records as plain values.
 */
package com.melravo.sdk.unity;

import com.melravo.sdk.common.Proguard;

public interface PamUnityPluginClientLogger extends Proguard.Keep
{
    /**
     * exceptionDetails is empty when no throwable was logged.
     */
    void log(int level, String tag, String message, String exceptionDetails);
}
