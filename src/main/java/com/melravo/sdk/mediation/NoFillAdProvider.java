/*
 * Provider that never fills. Each load and each show logs an event through the AdEventReporter
 * built from the settings, then posts a NOT_CONFIGURED failure to the listener.
 */
package com.melravo.sdk.mediation;

import android.content.Context;

import app.util.AppUtil;
import app.util.Logger;

import mediation.events.AdEventReporter;
import settings.AdColonyProviderSettings;

/**
 * Used when no ad provider is configured for a particular ad type.
 */
class NoFillAdProvider implements AdProvider {

    private final AdEventReporter eventLogger;
    private AdListener listener;

    NoFillAdProvider(final AdColonyProviderSettings spec) {
        Logger.initialize();
        listener = spec.listener;
        // The reporter is built once from the settings' network, ad type, app id, ad unit id and
        // version, and every event below carries them.
        eventLogger = new AdEventReporter(spec.adNetworkType,
                spec.adType,
                spec.appId,
                spec.adUnitId,
                spec.adVersion);
    }

    @Override
    public void load(Context context, AdLoadCallback loadCallback) {
        eventLogger.logEvent("OF",
                "re", "NoFillProvider");

        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check runs inside the posted task, whereas showAd checks before posting
                // and skips the post when there is no listener.
                if (listener != null) {
                    listener.onFailedToLoad(AdError.NOT_CONFIGURED);
                }
            }
        });
    }

    @Override
    public void showAd(Context context) {
        eventLogger.logEvent("OFS",
                "re", "NoFillProvider");
        if (listener != null) {
            AppUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFailedToShow(AdError.NOT_CONFIGURED);
                }
            });
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getName() {
        return "NoFillProvider";
    }
}
