/*
 * Builds the Facebook provider that matches the ad type in AdColonyProviderSettings.
 * withSettings() must be called before create(), because create() reads settings.adType directly
 * and throws if settings is still null. create() builds an AdEventReporter tagged FAN with the app
 * id, ad unit and SDK version, wraps it in an AdColonyListenerConfig named after the provider
 * class, and hands that config to a rewarded-video or interstitial provider.
 */
package com.melravo.sdk.providers.facebook;

import app.util.ErrorReporter;

import com.melravo.sdk.mediation.AdNetworkType;
import com.melravo.sdk.mediation.AdProvider;
import mediation.events.AdEventReporter;
import ads.AdColonyListenerConfig;
import settings.AdColonyProviderSettings;

public class FacebookProviderFactory {

    private AdColonyProviderSettings settings;

    public FacebookProviderFactory withSettings(AdColonyProviderSettings settings) {
        this.settings = settings;
        return this;
    }

    public AdProvider create() {
        final String name;
        // Any ad type other than rewarded video or interstitial throws here, before a reporter or
        // listener config is built.
        switch (settings.adType) {
            case REWARDED_VIDEO:
                name = "FacebookRewardedVideoProvider";
                break;
            case INTERSTITIAL:
                name = "FacebookInterstitialProvider";
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + settings.adType);
        }
        // Event reporter is given the ad type being built.
        AdEventReporter eventReporter = new AdEventReporter(AdNetworkType.FAN, settings.adType, settings.appId, settings.adUnitId, FacebookSdkHelper.getSdkVersion());
        AdColonyListenerConfig listenerConfig = new AdColonyListenerConfig(settings.listener, eventReporter, ErrorReporter.getInstance(), name);
        // This switch has the same cases as the first one, so the listener-config name always
        // matches the provider class that is returned.
        switch (settings.adType) {
            case REWARDED_VIDEO:
                return new FacebookRewardedVideoProvider(settings, listenerConfig);
            case INTERSTITIAL:
                return new FacebookInterstitialProvider(settings, listenerConfig);
            default:
                throw new IllegalStateException("Unexpected value: " + settings.adType);
        }
    }

}
