/*
 * Runs the plug-in against a local backend that serves a mediation-instructions file, and checks
 * that the listener sees a rewarded ad become available, show, and close with a reward. init is
 * called twice with the same arguments, and the reward callback must still arrive exactly once.
 * The backend is stopped in finally, so it stops even when a wait times out.
 */
package com.melravo.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import backend.PamBackendStandIn;

import com.melravo.sdk.mediation.PamTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PamUnityPluginTest {

    @Test
    public void initHandsEventsToTheUnityListener() throws Exception {
        PamBackendStandIn backend = PamTestSupport.startBackend("stubs/backend/mediation-instructions.json");
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // The list is synchronized because the listener may be called off the test thread
            // while waitFor reads the list.
            final List<String> events = Collections.synchronizedList(new ArrayList<String>());
            PamUnityPluginListener listener = new PamUnityPluginListener() {
                @Override
                public void onClicked(String slotId, String type, String network, String adUnit) {
                }

                @Override
                public void onClosed(String slotId, String type, String network, String adUnit, boolean wasRewarded) {
                    // Records, for example, "closed Default Rewarded REWARDED_VIDEO true", which
                    // is the exact string the second wait matches.
                    events.add("closed " + slotId + " " + type + " " + wasRewarded);
                }

                @Override
                public void onFailedToShow(String slotId, String type, String network, String adUnit, String error) {
                    events.add("failed " + slotId + " " + error);
                }

                @Override
                public void onImpression(String slotId, String type, String network, String adUnit) {
                }

                @Override
                public void onOpened(String slotId, String type, String network, String adUnit) {
                }

                @Override
                public void onRewardedVideoCompleted(String slotId, String network, String adUnit) {
                    events.add("rewarded " + slotId);
                }

                @Override
                public void onStatusChange(String slotId, String type, String state, String network) {
                    // Status lines read state, slot, type, so the first wait matches "AVAILABLE
                    // Default Rewarded REWARDED_VIDEO".
                    events.add(state + " " + slotId + " " + type);
                }

                @Override
                public void onSdkSignal(Integer err, String data) {
                }
            };
            PamUnityPlugin.init(activity, "app-unity", "user-2", 1, listener);
            // The host calls init again, as after a scene reload.
            PamUnityPlugin.init(activity, "app-unity", "user-2", 1, listener);

            PamTestSupport.waitFor("rewarded available", () -> events.contains("AVAILABLE Default Rewarded REWARDED_VIDEO"));
            assertTrue(PamUnityPlugin.isRewardedVideoReady("Default Rewarded"));
            PamUnityPlugin.showRewardedVideo("Default Rewarded");
            PamTestSupport.waitFor("rewarded closed", () -> events.contains("closed Default Rewarded REWARDED_VIDEO true"));
            // Uses frequency rather than contains: if the second init had doubled the listener's
            // deliveries, the reward line would be counted 2 and fail.
            assertEquals(1, Collections.frequency(events, "rewarded Default Rewarded"));
        } finally {
            backend.stop();
        }
    }
}
