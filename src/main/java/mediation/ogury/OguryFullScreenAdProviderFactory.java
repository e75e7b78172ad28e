package mediation.ogury;

import app.util.ErrorReporter;

import com.ogury.sdk.Ogury;
import com.melravo.sdk.mediation.AdNetworkType;
import com.melravo.sdk.providers.ogury.OguryFullScreenAdProvider;

import ads.AdColonyListenerConfig;
import settings.AdColonyProviderSettings;
import mediation.events.AdEventReporter;

/**
 * Builds an Ogury full-screen ad provider from provider settings, which must be set through
 * setConfig first. The event reporter is tagged with the Ogury network and the version from
 * Ogury.getSdkVersion. The provider receives the reporter directly and also inside a listener
 * config, along with the settings' listener, the shared error reporter and a fixed name.
 */
public class OguryFullScreenAdProviderFactory {
    private AdColonyProviderSettings config;

    public OguryFullScreenAdProviderFactory setConfig(AdColonyProviderSettings config) {
        this.config = config;
        return this;
    }

    public OguryFullScreenAdProvider createProvider() {
        AdEventReporter eventReporter = new AdEventReporter(AdNetworkType.OGURY, config.adType, config.appId, config.adUnitId,
                Ogury.getSdkVersion());
        AdColonyListenerConfig listenerConfig = new AdColonyListenerConfig(
                config.listener,
                eventReporter,
                ErrorReporter.getInstance(),
                "OguryFullScreenAdProvider"
        );
        return new OguryFullScreenAdProvider(config, eventReporter, listenerConfig);
    }
}
