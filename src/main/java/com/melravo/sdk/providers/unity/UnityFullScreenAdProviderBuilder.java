/*
 * Assembles a UnityFullScreenAdProvider from provider settings. build creates an event reporter
 * tagged with the Unity network, ad type, app and ad unit IDs and SDK version, then wraps the
 * settings' listener and that reporter in an AdColonyListenerConfig. setConfig must be called
 * first, since build dereferences providerConfig.
 */
package com.melravo.sdk.providers.unity;

import app.util.ErrorReporter;

import mediation.events.AdEventReporter;
import ads.AdListenerConfig;
import ads.AdColonyListenerConfig;
import settings.AdColonyProviderSettings;

import com.melravo.sdk.mediation.AdNetworkType;
import com.unity3d.ads.UnityAds;

public class UnityFullScreenAdProviderBuilder {

  private AdColonyProviderSettings providerConfig;

  public UnityFullScreenAdProviderBuilder setConfig(final AdColonyProviderSettings providerConfig) {
    this.providerConfig = providerConfig;
    return this;
  }

  public UnityFullScreenAdProvider build() {
    // Each build makes a new reporter and callback wrapper, so providers built from one builder
    // share only the settings object.
    final AdEventReporter eventReporter = new AdEventReporter(AdNetworkType.UNITY, providerConfig.adType, providerConfig.appId, providerConfig.adUnitId, UnityAds.getVersion());
    final AdListenerConfig callback = new AdColonyListenerConfig(providerConfig.listener, eventReporter, ErrorReporter.getInstance(), "UnityFullScreenAdProvider");
    return new UnityFullScreenAdProvider(providerConfig, callback);
  }
}
