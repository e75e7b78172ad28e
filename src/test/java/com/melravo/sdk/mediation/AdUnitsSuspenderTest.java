package com.melravo.sdk.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.melravo.sdk.mediation.PamTestSupport.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import backend.PamBackendStandIn;

import com.melravo.sdk.common.network.events.ConnectivityStatus;

import connectivity.ConnectivityStatusHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdUnitsSuspenderTest {

    @Test
    public void offlineKeepsAClosedAdFromReloadingUntilBackOnline() throws Exception {
        // The sample instructions with the TEST network alone in the interstitial waterfall.
        String sample = PamTestSupport.sampleInstructions();
        // The literal must match the sample text exactly, or replace leaves the waterfall
        // unchanged.
        String variantText = sample.replace("{\"MANUAL_H\": [\"admob_is\", \"fan_is\"], \"AUTO\": [\"vungle_is\", \"fyber_is\", \"ogury_is\", \"adcolony_is\"], \"MANUAL_L\": [\"test_is\"]}",
                "{\"AUTO\": [\"test_is\"]}");
        PamBackendStandIn backend = PamTestSupport.startBackendOn(variantText);
        try {
            // Resets the static status, which may hold an earlier test's value.
            ConnectivityStatusHolder.status = ConnectivityStatus.UNKNOWN;
            ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
            Activity activity = controller.get();
            PamTest.RecordingListener listener = new PamTest.RecordingListener();
            Pam.addAdsManagerListener(listener);
            Pam.init(activity, "app-1", "user-1", Pam.PrivacyConsent.NON_RESTRICTED);
            controller.start().resume();
            // The first load happens while online, giving one AVAILABLE event.
            waitFor("interstitial loaded", () -> listener.count("AVAILABLE Default Interstitial") == 1);

            ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo online = manager.getActiveNetworkInfo();
            // No active network plus the broadcast makes the SDK see the device as offline.
            shadowOf(manager).setActiveNetworkInfo(null);
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Pam.showInterstitial("Default Interstitial");
            waitFor("interstitial closed", () -> listener.count("closed Default Interstitial INTERSTITIAL TEST true") == 1);
            // Advances the main looper ten seconds so any delayed reload would have run before
            // checking that none did.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            assertFalse(Pam.isLoaded(AdType.INTERSTITIAL, "Default Interstitial"));
            // Still one AVAILABLE: no reload while offline.
            assertEquals(1, listener.count("AVAILABLE Default Interstitial"));

            // Restores the saved online network info and broadcasts again, after which the
            // held-back reload must happen.
            shadowOf(manager).setActiveNetworkInfo(online);
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFor("interstitial loaded again", () -> listener.count("AVAILABLE Default Interstitial") == 2);
            assertTrue(Pam.isLoaded(AdType.INTERSTITIAL, "Default Interstitial"));
        } finally {
            backend.stop();
        }
    }
}
