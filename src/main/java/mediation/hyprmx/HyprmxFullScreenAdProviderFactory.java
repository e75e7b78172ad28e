package mediation.hyprmx;

import app.util.ErrorReporter;

import com.melravo.sdk.mediation.AdNetworkType;
import com.melravo.sdk.providers.hyprmx.HyprmxFullScreenAdProvider;

import ads.AdColonyListenerConfig;
import settings.AdColonyProviderSettings;
import mediation.events.AdEventReporter;

/**
 * Builds a HyprMX full-screen ad provider from provider settings, which must be set through
 * setConfig before createProvider. The event reporter carries the HyprMX network, the settings' ad
 * identifiers and the SDK version from HyprmxInitializer. It is bundled with the settings'
 * listener, the shared error reporter and a fixed provider name for the new provider.
 */
public class HyprmxFullScreenAdProviderFactory {

    private AdColonyProviderSettings config;

    public HyprmxFullScreenAdProviderFactory setConfig(AdColonyProviderSettings config) {
        this.config = config;
        return this;
    }

    public HyprmxFullScreenAdProvider createProvider() {
        AdEventReporter eventReporter = new AdEventReporter(AdNetworkType.HYPRMX, config.adType, config.appId, config.adUnitId,
                com.melravo.sdk.providers.hyprmx.HyprmxInitializer.getVersion());
        AdColonyListenerConfig listenerConfig = new AdColonyListenerConfig(
                config.listener,
                eventReporter,
                ErrorReporter.getInstance(),  "HyprmxFullScreenAdProvider"
        );
        // Only the listener config reaches this provider, so its events go through the reporter
        // held inside that config.
        return new HyprmxFullScreenAdProvider(config, listenerConfig);
    }
}
