/*
 * Builds an AdMob or Ad Manager provider from a settings object, which withConfig must set before
 * create is called. create picks a listener name from the network type and builds one event
 * reporter and one provider listener. It passes them to the rewarded-video or interstitial
 * provider chosen by the ad type; any other network or ad type throws IllegalStateException.
 */
package com.melravo.sdk.providers.admob;

import app.util.ErrorReporter;

import com.melravo.sdk.mediation.AdProvider;
import settings.AdColonyProviderSettings;
import ads.AdColonyListenerConfig;
import mediation.events.AdEventReporter;

public class AdmobProviderFactory {

    private AdColonyProviderSettings config;

    public AdmobProviderFactory withConfig(AdColonyProviderSettings config) {
        this.config = config;
        return this;
    }

    public AdProvider create() {

        String providerName;
        switch (config.adNetworkType) {
            // The listener name depends only on the network type, not on the ad type.
            case ADMOB: providerName = "AdmobRewardedVideoProvider"; break;
            case GAM: providerName = "GoogleAdManagerRewardedVideoProvider"; break;
            default:
                throw new IllegalStateException("Unexpected value: " + config.adNetworkType);
        }

        // The event reporter is tagged with the ad type being created.
        AdEventReporter eventReporter = new AdEventReporter(config.adNetworkType, config.adType,
                config.appId, config.adUnitId, AdmobAdRequests.getSdkVersion());

        AdColonyListenerConfig providerListener = new AdColonyListenerConfig(
                config.listener, eventReporter, ErrorReporter.getInstance(),
                providerName);

        switch (config.adType) {
            case REWARDED_VIDEO:
                // The rewarded provider gets no event reporter of its own; only the interstitial
                // uses it directly.
                return new AdmobRewardedVideoProvider(config, providerListener);
            case INTERSTITIAL:
                return new AdmobInterstitialProvider(config, eventReporter, providerListener);
            default:
                throw new IllegalStateException("Unexpected value: " + config.adType);
        }
    }
}
