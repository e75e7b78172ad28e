/*
 * Builds the AdProvider for one ad unit. The unit's fields, the activity, the listener and the
 * mediation settings are packed into one settings object, and the network's factory or builder is
 * chosen from it. When the switch cannot yield a real provider, a NoFillAdProvider built from the
 * same settings is returned instead of an exception.
 */
package com.melravo.sdk.mediation;

import android.app.Activity;

import app.util.ErrorReporter;
import com.melravo.sdk.common.HandledExceptionKeys;
import mediation.fyber.FyberFullScreenAdProviderFactory;
import mediation.hyprmx.HyprmxFullScreenAdProviderFactory;
import mediation.ironsource.IronSourceProviderFactory;
import mediation.ogury.OguryFullScreenAdProviderFactory;
import settings.AdColonyProviderSettings;
import com.melravo.sdk.providers.adcolony.AdColonyProviderBuilder;
import com.melravo.sdk.providers.admob.AdmobProviderFactory;
import com.melravo.sdk.providers.facebook.FacebookProviderFactory;
import com.melravo.sdk.providers.unity.UnityFullScreenAdProviderBuilder;
import com.melravo.sdk.providers.vungle.VungleFullScreenAdProviderBuilder;

public abstract class ProviderFactory {

    static AdProvider createProvider(Activity activity, AdUnitInfo adUnitInfo, AdListener listener, MediationInstructions mediationInstructions) {
        // Built outside the try, so a failure here or in getMediationSettings reaches the caller.
        AdColonyProviderSettings providerSpec =
                new AdColonyProviderSettings(activity, listener,
                        adUnitInfo.adType,
                        adUnitInfo.network,
                        adUnitInfo.adUnitType,
                        adUnitInfo.appId,
                        adUnitInfo.unitId,
                        mediationInstructions.getMediationSettings());

        try {
            switch (adUnitInfo.network) {
                // ADMOB and GAM share the same factory.
                case ADMOB:
                case GAM:
                    return new AdmobProviderFactory().withConfig(providerSpec).create();
                case FAN:
                    return new FacebookProviderFactory().withSettings(providerSpec).create();
                case UNITY:
                    return new UnityFullScreenAdProviderBuilder()
                            .setConfig(providerSpec)
                            .build();
                case VUNGLE:
                    return new VungleFullScreenAdProviderBuilder()
                            .setSettings(providerSpec)
                            .build();
                case IRONSOURCE:
                    return new IronSourceProviderFactory().setConfig(providerSpec).createProvider();
                case HYPRMX:
                    return new HyprmxFullScreenAdProviderFactory().setConfig(providerSpec).createProvider();
                case OGURY:
                    return new OguryFullScreenAdProviderFactory().setConfig(providerSpec).createProvider();
                case FYBER:
                    return new FyberFullScreenAdProviderFactory().setConfig(providerSpec).createProvider();
                case ADCOLONY:
                    return new AdColonyProviderBuilder().withSettings(providerSpec).build();
                // TEST maps to the in-package mock provider.
                case TEST:
                    return new MockAdProvider(providerSpec);
                // An unknown network is reported as an error but still answered with a no-fill
                // provider.
                case UKNOWN:
                    ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, "Unknown adunit network: " + adUnitInfo);
                    return new NoFillAdProvider(providerSpec);
            }
        } catch (Throwable e) {
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, "No provider for: " + adUnitInfo, e);
            return new NoFillAdProvider(providerSpec);
        }

        // Reached for network values not listed in the switch.
        return new NoFillAdProvider(providerSpec);

    }
}
