/*
 * Runs Pam end to end under Robolectric against a local backend that serves a changed copy of the
 * sample instructions. It checks listener events, the requests the backend receives, and the log
 * output. RecordingListener turns each AdsListener callback into a short line of text, so each
 * step can wait for an exact count. The test inits Pam on an activity and waits for both default
 * placements to load, then shows an interstitial and a rewarded ad. It then follows the hourly cap
 * passing the next rewarded show to another network, the custom-property rule taking over,
 * restricted consent changing the reward callback, and an unfilled placement failing. Pausing
 * uploads analytics events, and resuming runs the integration test, which is judged by its logs.
 */
package com.melravo.sdk.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.melravo.sdk.mediation.PamTestSupport.received;
import static com.melravo.sdk.mediation.PamTestSupport.waitFor;

import android.app.Activity;

import app.util.LocaleInfo;

import backend.PamBackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PamTest {

    /**
     * Each event as "name placement type network" (completed/error appended); state changes as "state placement".
     */
    static class RecordingListener implements AdsListener {
        /**
         * A synchronized list that count reads under its lock, so adding a line and counting do
         * not race.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void onClicked(String placement, AdType adType, String network, String unitId) {
            events.add("clicked " + placement + " " + network);
        }

        @Override
        public void onClosed(String placement, AdType adType, String network, String unitId, boolean completed) {
            events.add("closed " + placement + " " + adType + " " + network + " " + completed);
        }

        @Override
        public void onFailedToShow(String placement, AdType adType, String network, String unitId, AdError adError) {
            events.add("failed " + placement + " " + adType + " " + network + " " + adError);
        }

        @Override
        public void onImpression(String placement, AdType adType, String network, String unitId) {
            events.add("impression " + placement + " " + adType + " " + network);
        }

        @Override
        public void onOpened(String placement, AdType adType, String network, String unitId) {
            events.add("opened " + placement + " " + adType + " " + network);
        }

        @Override
        public void onRewardedVideoCompleted(String placement, String network, String unitId) {
            events.add("rewarded " + placement + " " + network);
        }

        /**
         * Signals are not recorded, so no wait can depend on them.
         */
        @Override
        public void onSdkSignal(Integer code, String message) {
        }

        @Override
        public void onStateChanged(String placement, AdType adType, AdState adState, String network) {
            // State lines carry only the state and the placement, for example AVAILABLE Default
            // Rewarded.
            events.add(adState + " " + placement);
        }

        /**
         * Counts exact matches of whole lines, so a wanted string must follow the format built by
         * the callback exactly.
         */
        int count(String event) {
            synchronized (events) {
                return Collections.frequency(events, event);
            }
        }
    }

    @Test
    public void initShowsAdsThroughTheWaterfallAndReportsEveryEvent() throws Exception {
        // The sample instructions plus an hourly cap of 1 on the top rewarded unit and a rule on a custom property.
        String sample = PamTestSupport.sampleInstructions();
        // Each replace needs an exact match in the sample text, including spacing and the newline.
        // A replace that finds nothing leaves the text unchanged, and the assert below catches
        // this for the cap and the rule.
        String variantText = sample
                .replace("2000000001", "2000000009")
                .replace("\"adUnitType\": \"AUCTION\", \"rpm\": 4.0,", "\"adUnitType\": \"AUCTION\", \"rpm\": 4.0, \"cap\": {\"hour\": 1},")
                .replace("\"rules\": [\n      {\"ruleId\": 1,", "\"rules\": [\n      {\"ruleId\": 9, \"conditions\": [\"_tier == gold\"], \"waterfall\": {\"AUTO\": [\"test_rv\"]}},\n      {\"ruleId\": 1,");
        assertTrue(variantText.contains("\"ruleId\": 9") && variantText.contains("\"cap\": {\"hour\": 1}"));
        PamBackendStandIn backend = PamTestSupport.startBackendOn(variantText);
        try {
            ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
            Activity activity = controller.get();
            RecordingListener listener = new RecordingListener();
            Pam.addAdsManagerListener(listener);
            Pam.setServerCallbackData("callback data");
            // The server callback data set before init comes back in the reward callback query as
            // d=callback+data.
            Pam.init(activity, "app-1", "user-1", Pam.PrivacyConsent.NON_RESTRICTED);
            Pam.setCustomAnalyticsValues("v1", "v2", "v3");
            controller.start().resume();

            // Both auctions are won by AdMob (highest rpm) and its units load with the winning payload.
            waitFor("placements available and auction winners loaded", () -> listener.count("AVAILABLE Default Rewarded") == 1
                    && listener.count("AVAILABLE Default Interstitial") == 1 && received(backend, "] notifyWinner ") == 2);
            assertTrue(Pam.isLoaded(AdType.REWARDED_VIDEO));
            assertTrue(Pam.isLoaded(AdType.INTERSTITIAL, "Default Interstitial"));
            // isLoaded answers per placement: Default Interstitial is loaded while Shop is not.
            assertFalse(Pam.isLoaded(AdType.INTERSTITIAL, "Shop"));

            Pam.showInterstitial();
            // The last field is the completed flag, and it is false for an interstitial close.
            waitFor("interstitial closed", () -> listener.count("closed Default Interstitial INTERSTITIAL ADMOB false") == 1);
            assertEquals(1, listener.count("opened Default Interstitial INTERSTITIAL ADMOB"));
            assertEquals(1, listener.count("impression Default Interstitial INTERSTITIAL ADMOB"));

            Pam.showRewardedVideo();
            waitFor("rewarded closed", () -> listener.count("closed Default Rewarded REWARDED_VIDEO ADMOB true") == 1);
            assertEquals(1, listener.count("rewarded Default Rewarded ADMOB"));
            waitFor("reward callback", () -> received(backend, "] reward ") == 1);
            // The reward callback carries the LocaleInfo user id as u once, plus the network, the
            // user-1 id passed to init, the package name, app id, URL-encoded callback data and
            // platform.
            assertEquals(1, received(backend, "u=" + LocaleInfo.getUserId() + "&"));
            assertEquals(1, received(backend, "nt=ADMOB&pn=user-1&a=" + activity.getPackageName() + "&appId=app-1&d=callback+data&p=ANDROID"));

            // AdMob wins the next rewarded auction and loads again, but its hourly cap is spent: Unity is next.
            waitFor("second rewarded auction loaded", () -> received(backend, "] notifyWinner ") >= 4);
            Pam.showRewardedVideo();
            Pam.setCustomProperty("tier", "gold");
            waitFor("capped unit skipped", () -> listener.count("closed Default Rewarded REWARDED_VIDEO UNITY true") == 1);
            waitFor("Unity reward callback", () -> received(backend, "] reward ") == 2);

            // After that close the placement matches the custom-property rule, whose only unit is the TEST network.
            waitFor("rule 9 loaded", () -> listener.count("AVAILABLE Default Rewarded") == 2);
            // Consent is restricted before this show, so its reward callback goes out under
            // restricted consent, which the u parameter checked below reflects.
            Pam.setPrivacyConsent(Pam.PrivacyConsent.RESTRICTED);
            Pam.showRewardedVideo("Default Rewarded");
            waitFor("test ad closed", () -> listener.count("closed Default Rewarded REWARDED_VIDEO TEST true") == 1);
            waitFor("reward callback without the user id", () -> received(backend, "u=00000000-0000-0000-0000-000000000000&") == 1);

            Pam.showInterstitial("Lobby");
            // Lobby has no loaded ad, so the show fails with NO_FILL and a null network.
            waitFor("no fill", () -> listener.count("failed Lobby INTERSTITIAL null NO_FILL") == 1);

            // Pausing and stopping must upload the queued events: the AI, AB and AF event names
            // and all three custom values set earlier must reach the backend.
            controller.pause().stop();
            waitFor("events uploaded", () -> received(backend, "\"en\":\"AI\"") >= 1 && received(backend, "\"en\":\"AB\"") >= 1);
            assertTrue(received(backend, "\"en\":\"AF\"") >= 1);
            for (String value : new String[]{"\"cv1\":\"v1\"", "\"cv2\":\"v2\"", "\"cv3\":\"v3\""}) {
                assertTrue(value, received(backend, value) >= 1);
            }

            // Clearing the log first stops earlier lines from satisfying the checks on the
            // PAM-TEST tag.
            ShadowLog.clear();
            controller.start().resume();
            // The integration test must log a Loaded line for each listed network and Finished at
            // the end, and no line may contain ERROR.
            Pam.testIntegration(activity);
            waitFor("integration test finished", () -> logged("Finished."));
            for (String network : new String[]{"ADMOB", "FAN", "UNITY", "IRONSOURCE", "HYPRMX", "TEST"}) {
                assertTrue(network, logged(network + " Loaded, calling show()"));
            }
            assertFalse(logged("ERROR"));
        } finally {
            backend.stop();
        }
    }

    /**
     * True when any message logged under the PAM-TEST tag contains the given text.
     */
    private static boolean logged(String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PAM-TEST")) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
