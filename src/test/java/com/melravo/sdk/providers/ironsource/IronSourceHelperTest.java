package com.melravo.sdk.providers.ironsource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.melravo.sdk.mediation.AdError;
import com.melravo.sdk.mediation.AdListener;
import com.melravo.sdk.mediation.AdNetworkType;
import com.melravo.sdk.mediation.AdProvider;
import com.melravo.sdk.mediation.AdType;
import com.melravo.sdk.mediation.AdUnitType;
import com.melravo.sdk.mediation.AppMediationSettings;
import com.melravo.sdk.mediation.EventsSender;
import com.melravo.sdk.mediation.EventsSenderHolder;
import com.melravo.sdk.mediation.Reward;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        EventsSenderHolder.setSender(new EventsSender() {
            @Override
            public void send(SdkEvent event) {
            }

            @Override
            public void setCustomValues(String s, String s1, String s2) {
            }
        });
        List<String> interstitialEvents = new ArrayList<>();
        List<String> rewardedEvents = new ArrayList<>();
        AdProvider interstitial = create(activity, AdType.INTERSTITIAL, interstitialEvents);
        AdProvider rewarded = create(activity, AdType.REWARDED_VIDEO, rewardedEvents);

        interstitial.load(activity, null);
        rewarded.load(activity, null);
        shadowOf(Looper.getMainLooper()).idle();
        rewarded.showAd(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded"), interstitialEvents);
        assertEquals(Arrays.asList("loaded", "opened", "impression", "reward", "closed"), rewardedEvents);
    }

    private static AdProvider create(Activity activity, AdType adType, List<String> events) {
        AdListener listener = new AdListener() {
            @Override
            public void onClicked() {
                events.add("clicked");
            }

            @Override
            public void onClosed() {
                events.add("closed");
            }

            @Override
            public void onFailedToLoad(AdError error) {
                events.add("failedToLoad");
            }

            @Override
            public void onFailedToShow(AdError error) {
                events.add("failedToShow");
            }

            @Override
            public void onImpression() {
                events.add("impression");
            }

            @Override
            public void onLoaded(String placement) {
                events.add("loaded");
            }

            @Override
            public void onNoLongerAvailable() {
                events.add("noLongerAvailable");
            }

            @Override
            public void onOpened() {
                events.add("opened");
            }

            @Override
            public void onRewardedVideoCompleted(Reward reward) {
                events.add("reward");
            }
        };
        return new IronSourceProviderFactory().setConfig(new AdColonyProviderSettings(activity, listener, adType,
                AdNetworkType.IRONSOURCE, AdUnitType.PRICE, "app1", "app:x:shared", new AppMediationSettings())).createProvider();
    }
}
