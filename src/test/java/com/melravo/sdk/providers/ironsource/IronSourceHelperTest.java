/*
 * Checks that two providers from the same factory, built with the same settings strings including
 * "app:x:shared", keep their callbacks apart by ad type. Each provider gets its own recording
 * listener. After both load and only the rewarded one shows, the interstitial recorder must hold
 * just its load event, while the rewarded recorder holds the whole show sequence.
 */
package com.melravo.sdk.providers.ironsource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.melravo.sdk.mediation.AdListener;
import com.melravo.sdk.mediation.AdNetworkType;
import com.melravo.sdk.mediation.AdProvider;
import com.melravo.sdk.mediation.AdType;
import com.melravo.sdk.mediation.AdUnitType;
import com.melravo.sdk.mediation.AppMediationSettings;
import com.melravo.sdk.mediation.EventsSender;
import com.melravo.sdk.mediation.EventsSenderHolder;
import com.melravo.sdk.mediation.ProviderFactoryTest;

import java.util.Arrays;

import mediation.ironsource.IronSourceProviderFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import settings.AdColonyProviderSettings;

@RunWith(RobolectricTestRunner.class)
public class IronSourceHelperTest {

    @Test
    public void callbacksForOneInstanceIdReachTheProviderOfTheirAdType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Installs a sender in the static holder that drops every event, before either provider is
        // built.
        EventsSenderHolder.setSender(new EventsSender() {
            @Override
            public void send(SdkEvent event) {
            }

            @Override
            public void setCustomValues(String s, String s1, String s2) {
            }
        });
        ProviderFactoryTest.Recorder interstitialEvents = new ProviderFactoryTest.Recorder();
        ProviderFactoryTest.Recorder rewardedEvents = new ProviderFactoryTest.Recorder();
        AdProvider interstitial = create(activity, AdType.INTERSTITIAL, interstitialEvents);
        AdProvider rewarded = create(activity, AdType.REWARDED_VIDEO, rewardedEvents);

        interstitial.load(activity, null);
        rewarded.load(activity, null);
        // Runs whatever the loads queued on Robolectric's paused main looper, so both providers
        // have loaded before showAd.
        shadowOf(Looper.getMainLooper()).idle();
        rewarded.showAd(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded"), interstitialEvents.events);
        // The interstitial list staying at one entry shows that the rewarded show's callbacks,
        // sent under the shared settings, went only to the rewarded listener.
        assertEquals(Arrays.asList("loaded", "opened", "impression", "reward", "closed"), rewardedEvents.events);
    }

    /**
     * Only adType and the listener differ between the two calls; the app and id strings are
     * identical.
     */
    private static AdProvider create(Activity activity, AdType adType, AdListener listener) {
        return new IronSourceProviderFactory().setConfig(new AdColonyProviderSettings(activity, listener, adType,
                AdNetworkType.IRONSOURCE, AdUnitType.PRICE, "app1", "app:x:shared", new AppMediationSettings())).createProvider();
    }
}
