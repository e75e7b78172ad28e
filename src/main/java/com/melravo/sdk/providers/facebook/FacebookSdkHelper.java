/*
 * Static support shared by both Facebook providers: maps Audience Network error codes to mediation
 * AdError values, reads the SDK version, and runs one-time network initialization. The initialized
 * flag is process-wide, so whichever provider calls initialize first, from its constructor or its
 * first load, does the work, and every later call returns at once.
 */
package com.melravo.sdk.providers.facebook;

import android.content.Context;

import app.util.ErrorReporter;
import app.util.Logger;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BuildConfig;
import com.melravo.sdk.common.HandledExceptionKeys;
import com.melravo.sdk.mediation.AdError;
import mediation.events.VersionUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class FacebookSdkHelper {

    // Maps Audience Network error codes to mediation errors
    public static AdError toAdError(int code) {
        // Codes not listed fall through to UNKNOWN; for example, 2000 gives SERVER_ERROR and 2001
        // gives INTERNAL_ERROR.
        switch (code) {
            case 1001:
                return AdError.NO_FILL;
            case 2000:
                return AdError.SERVER_ERROR;
            case 2001:
                return AdError.INTERNAL_ERROR;
            case 1002:
                return AdError.LOAD_TOO_FREQUENTLY;
            case 1000:
                return AdError.NETWORK_ERROR;
            default:
                return AdError.UNKNOWN;

        }
    }

    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static String getSdkVersion() {
        // The version name is read from the Audience Network BuildConfig class through
        // VersionUtils.
        return VersionUtils.getVersionName(BuildConfig.class);
    }

    public static void initialize(Context context) {
        // The flag is set before initialization starts, so a failed initialization is not
        // attempted again by later calls.
        if (!initialized.getAndSet(true)) {
            if (Logger.isDebugEnabled()) {
                // The SDK debugger is turned on only when debug logging is enabled.
                AdSettings.turnOnSDKDebugger(context);
            }
            AudienceNetworkAds.buildInitSettings(context)
                    .withInitListener(initResult -> {
                        Logger.trace();
                        // A missing result or message is logged as "unknown", and a missing result
                        // counts as a failure and is reported.
                        String message = initResult != null && initResult.getMessage() != null ? initResult.getMessage() : "unknown";

                        if (initResult != null && initResult.isSuccess()) {
                            Logger.info(message);
                        } else {
                            Logger.warn(message);
                            ErrorReporter.getInstance().reportException(HandledExceptionKeys.REPORTED_EXCEPTION, "Failed initializing FAN: " + message);
                        }
                    })
                    .initialize();
        }
    }

}
