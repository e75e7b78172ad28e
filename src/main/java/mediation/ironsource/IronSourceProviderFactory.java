package mediation.ironsource;

import app.util.ErrorReporter;

import com.melravo.sdk.mediation.AdNetworkType;
import com.melravo.sdk.providers.ironsource.IronSourceHelper;
import com.melravo.sdk.providers.ironsource.IronSourceInterstitialProvider;
import com.melravo.sdk.providers.ironsource.IronSourceRewardedVideoProvider;

import ads.AdColonyListenerConfig;
import settings.AdColonyProviderSettings;
import mediation.events.AdEventReporter;

/**
 * Builds an ironSource provider for either rewarded video or interstitial ads, chosen by the ad
 * type in the settings. setConfig must be called before createProvider. The ad type is switched on
 * twice: first to pick the listener name, then to pick the provider class. Both switches cover the
 * same two cases, so they stay consistent.
 */
public class IronSourceProviderFactory {

    private AdColonyProviderSettings config;

    public IronSourceProviderFactory setConfig(AdColonyProviderSettings config) {
        this.config = config;
        return this;
    }

    /**
     * Any other ad type throws IllegalStateException at the first switch, before a reporter or
     * listener config is created. For example, a banner type fails at once, while INTERSTITIAL
     * yields IronSourceInterstitialProvider with the name "IronSourceInterstitialProvider". A null
     * ad type throws NullPointerException when the enum is switched on.
     */
    public com.melravo.sdk.mediation.AdProvider createProvider() {
        String listenerName;
        switch (config.adType) {
            case REWARDED_VIDEO:
                listenerName = "IronSourceRewardedVideoProvider";
                break;
            case INTERSTITIAL:
                listenerName = "IronSourceInterstitialProvider";
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + config.adType);
        }

        AdEventReporter eventReporter = new AdEventReporter(AdNetworkType.IRONSOURCE, config.adType, config.appId, config.adUnitId,
                IronSourceHelper.getSdkVersion());
        AdColonyListenerConfig listenerConfig = new AdColonyListenerConfig(
                config.listener,
                eventReporter,
                ErrorReporter.getInstance(),
                listenerName
        );
        switch (config.adType) {
            case REWARDED_VIDEO:
                // Only the rewarded video provider also gets the reporter directly, in addition to
                // the copy inside the listener config.
                return new IronSourceRewardedVideoProvider(config, eventReporter, listenerConfig);
            case INTERSTITIAL:
                return new IronSourceInterstitialProvider(config, listenerConfig);
            // This branch is never reached in practice, because the first switch already threw for
            // every other type.
            default:
                throw new IllegalStateException("Unexpected value: " + config.adType);
        }

    }
}
