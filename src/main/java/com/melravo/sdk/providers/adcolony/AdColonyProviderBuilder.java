/*
 * Assembles an AdColonyFullScreenAdProvider from AdColonyProviderSettings: withSettings must be
 * called before build, which wraps the settings' listener in an AdColonyListenerConfig whose
 * AdEventReporter is tagged with the AdColony network, ad type, app ID, unit ID and SDK version.
 */
package com.melravo.sdk.providers.adcolony;

import mediation.events.AdEventReporter;
import ads.AdColonyListenerConfig;
import settings.AdColonyProviderSettings;
import app.util.ErrorReporter;

import com.adcolony.sdk.AdColony;
import com.melravo.sdk.mediation.AdNetworkType;

public class AdColonyProviderBuilder {
    private AdColonyProviderSettings settings;

    public AdColonyProviderBuilder withSettings(AdColonyProviderSettings settings) {
        this.settings = settings;
        return this;
    }

    /**
     * Each call creates a new reporter, listener and provider.
     */
    public AdColonyFullScreenAdProvider build() {
        AdEventReporter eventReporter = new AdEventReporter(
                AdNetworkType.ADCOLONY,
                settings.adType,
                settings.appId,
                settings.adUnitId,
                AdColony.getSDKVersion());
        AdColonyListenerConfig listener = new AdColonyListenerConfig(
                settings.listener,
                eventReporter,
                ErrorReporter.getInstance(),
                "AdColonyFullScreenAdProvider");
        return new AdColonyFullScreenAdProvider(settings, listener);
    }
}
