/*
 * Builds a VungleFullScreenAdProvider from provider settings: it creates an event reporter tagged
 * with the Vungle network, ad type, ids and SDK version, and wraps the app's listener together
 * with that reporter.
 */
package com.melravo.sdk.providers.vungle;

import app.util.ErrorReporter;

import com.melravo.sdk.mediation.AdNetworkType;

import ads.AdColonyListenerConfig;
import settings.AdColonyProviderSettings;
import mediation.events.AdEventReporter;

public class VungleFullScreenAdProviderBuilder {

    private AdColonyProviderSettings settings;

    public VungleFullScreenAdProviderBuilder setSettings(AdColonyProviderSettings settings) {
        this.settings = settings;
        return this;
    }

    /**
     * setSettings must be called first; if settings is null, build throws a NullPointerException
     * at the first field read.
     */
    public VungleFullScreenAdProvider build() {

        AdEventReporter reporter = new AdEventReporter(AdNetworkType.VUNGLE, settings.adType, settings.appId, settings.adUnitId, VungleFullScreenAdProvider.getSdkVersion());

        AdColonyListenerConfig listenerConfig = new AdColonyListenerConfig(settings.listener, reporter, ErrorReporter.getInstance(), "VungleFullScreenAdProvider");

        return new VungleFullScreenAdProvider(settings, listenerConfig);
    }
}
