/*
 * Lazily created singleton whose getStoredValue returns the server URL stored in SdkPrefs for the
 * given context.
 */
package com.melravo.sdk.mediation;

import android.content.Context;

import app.config.SdkPrefs;

class SettingsReader {
    private static SettingsReader instance;

    private SettingsReader() {
    }

    public static SettingsReader getInstance() {
        // Created on the first call, without synchronization.
        if (instance == null) {
            instance = new SettingsReader();
        }

        return instance;
    }

    String getStoredValue(Context context) {
        return readStoredValue(context);
    }

    private String readStoredValue(Context context) {
        return SdkPrefs.getInstance(context).getServerUrl();
    }
}
