package mediation.fyber;

import app.util.ErrorReporter;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.melravo.sdk.mediation.AdNetworkType;
import com.melravo.sdk.providers.fyber.FyberFullScreenAdProvider;

import ads.AdColonyListenerConfig;
import settings.AdColonyProviderSettings;
import mediation.events.AdEventReporter;

/**
 * Builds a Fyber full-screen ad provider from provider settings. setConfig must be called first,
 * or createProvider fails on the null config. The event reporter is tagged with the Fyber network
 * and the version reported by the Inneractive SDK. It goes into a listener config along with the
 * settings' listener, the shared error reporter and a fixed provider name.
 */
public class FyberFullScreenAdProviderFactory {
    private AdColonyProviderSettings config;

    /**
     * Returns this so setConfig and createProvider can be chained in one expression.
     */
    public FyberFullScreenAdProviderFactory setConfig(AdColonyProviderSettings config) {
        this.config = config;
        return this;
    }

    public FyberFullScreenAdProvider createProvider() {

        AdEventReporter eventReporter = new AdEventReporter(AdNetworkType.FYBER, config.adType, config.appId, config.adUnitId,
                InneractiveAdManager.getVersion());
        AdColonyListenerConfig listenerConfig = new AdColonyListenerConfig(
                config.listener,
                eventReporter,
                ErrorReporter.getInstance(),
                "FyberFullScreenAdProvider"
        );
        return new FyberFullScreenAdProvider(config, listenerConfig);
    }
}
