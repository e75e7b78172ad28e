/*
 * Checks that ProviderFactory builds a working AdProvider for each row of the network table. For
 * every row that has a unit, interstitial and rewarded ads must load, open, record an impression
 * and close, and rewarded video must also report a reward. The no-fill unit in each row must
 * report failedToLoad and never loaded. A second test checks that the ad network events sent
 * during interstitial loads carry the interstitial ad type. Recorder keeps callbacks as short
 * names, and its await pumps the main looper until one of the wanted names arrives or twenty
 * seconds pass. await does not fail on timeout and leaves the verdict to the assertions.
 */
package com.melravo.sdk.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProviderFactoryTest {

    // network, app id, interstitial unit, rewarded unit, a unit the network's stand-in does not fill
    private static final Object[][] NETWORKS = {
            {AdNetworkType.ADCOLONY, "app1", "zone1", "zonerewarded1", ""},
            {AdNetworkType.ADMOB, "app1", "unit1", "unit2", ""},
            {AdNetworkType.GAM, "app1", "unit1", "unit2", ""},
            {AdNetworkType.FAN, "app1", "unit1", "unit2", ""},
            {AdNetworkType.FYBER, "app1", "spot1", "spotrewarded1", ""},
            {AdNetworkType.HYPRMX, "app1", "app:inter", "app:rewarded", "app:nofill"},
            {AdNetworkType.IRONSOURCE, "app1", "app:x:inter", "app:x:rewarded", "app:x:nofill"},
            {AdNetworkType.OGURY, "app1", "inter", "rewarded", "nofill"},
            {AdNetworkType.UNITY, "game1", "game1:inter", "game1:rewarded", "game1:nofill"},
            {AdNetworkType.VUNGLE, "vungle-app-1", "inter", "rewarded", "nofill"},
            {AdNetworkType.TEST, "app1", "FILL", "FILL", "NO_FILL"},
            {AdNetworkType.UKNOWN, "app1", null, null, "unit1"},
            // HyprMX's provider rejects a unit id without ':', so the factory answers with a NoFillAdProvider
            {AdNetworkType.HYPRMX, "app1", null, null, "nocolon"},
    };

    @Test
    public void everyNetworkLoadsAndShowsThroughItsProvider() throws Exception {
        // setup() takes the activity through create, start and resume before any provider uses it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Pam.setPrivacyConsent(Pam.PrivacyConsent.NON_RESTRICTED);
        // Events are thrown away here; the second test records them instead.
        EventsSenderHolder.setSender(new EventsSender() {
            @Override
            public void send(SdkEvent event) {
            }

            @Override
            public void setCustomValues(String customValue1, String customValue2, String customValue3) {
            }
        });
        MediationInstructions instructions = new MediationInstructions(new AppMediationSettings(), null, null);

        for (Object[] row : NETWORKS) {
            AdNetworkType network = (AdNetworkType) row[0];
            for (AdType adType : AdType.values()) {
                // Column 2 holds the unit for INTERSTITIAL, and column 3 the unit for every other
                // ad type.
                String unitId = (String) row[adType == AdType.INTERSTITIAL ? 2 : 3];
                // A null unit means the row only tests a failing load, which is the path the last
                // two rows take.
                if (unitId != null) {
                    Recorder listener = new Recorder();
                    AdProvider provider = ProviderFactory.createProvider(activity,
                            new AdUnitInfo(network, (String) row[1], unitId, adType), listener, instructions);
                    // Loads with a null callback, and await stops at whichever of loaded or
                    // failedToLoad comes first.
                    provider.load(activity, null);
                    listener.await("loaded", "failedToLoad");
                    provider.showAd(activity);
                    listener.await("closed", "failedToShow");
                    // containsAll ignores order and extra entries, so a provider may also report
                    // clicks or noLongerAvailable.
                    List<String> expected = new ArrayList<>(Arrays.asList("loaded", "opened", "impression", "closed"));
                    if (adType == AdType.REWARDED_VIDEO) {
                        expected.add("reward");
                    }
                    assertTrue(network + " " + adType + ": " + listener.events, listener.events.containsAll(expected));
                }

                // Runs for every row and ad type using column 4, and unlike the load above it
                // passes an AdLoadCallback.
                Recorder failing = new Recorder();
                ProviderFactory.createProvider(activity, new AdUnitInfo(network, (String) row[1], (String) row[4], adType),
                        failing, instructions).load(activity, new AdLoadCallback(null, false));
                failing.await("loaded", "failedToLoad");
                assertTrue(network + " " + adType + " no fill: " + failing.events, failing.events.contains("failedToLoad"));
                // Checking that loaded is absent catches a provider that reports both outcomes.
                assertFalse(network + " " + adType + " no fill: " + failing.events, failing.events.contains("loaded"));
            }
        }
    }

    @Test
    public void interstitialEventsAreTaggedInterstitial() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // recordSentEvents installs a sender that keeps every event, so the events sent during
        // each load can be inspected.
        List<EventsSender.SdkEvent> sent = PamTestSupport.recordSentEvents();
        MediationInstructions instructions = new MediationInstructions(new AppMediationSettings(), null, null);

        for (AdNetworkType network : new AdNetworkType[]{AdNetworkType.ADMOB, AdNetworkType.FAN}) {
            // Cleared for each network so its check sees only its own events.
            sent.clear();
            Recorder listener = new Recorder();
            ProviderFactory.createProvider(activity, new AdUnitInfo(network, "app1", "unit1", AdType.INTERSTITIAL),
                    listener, instructions).load(activity, null);
            listener.await("loaded", "failedToLoad");
            assertTrue(network + ": " + listener.events, listener.events.contains("loaded"));
            List<String> adTypes = new ArrayList<>();
            synchronized (sent) {
                for (EventsSender.SdkEvent event : sent) {
                    // Only events whose c parameter equals N are checked, and their at parameter
                    // must equal the interstitial short id.
                    if ("N".equals(event.params.get("c"))) {
                        adTypes.add((String) event.params.get("at"));
                    }
                }
            }
            // An empty list would pass the nCopies check with nothing to compare, so at least one
            // event is required.
            assertFalse(network + ": no ad network events", adTypes.isEmpty());
            // A list of that many copies of the interstitial short id lets one assert compare
            // every entry.
            assertEquals(network + ": " + adTypes, Collections.nCopies(adTypes.size(), AdType.INTERSTITIAL.getShortId()), adTypes);
        }
    }

    /** Records the callbacks a provider reports, by short name. */
    public static class Recorder implements AdListener {
        public final List<String> events = Collections.synchronizedList(new ArrayList<>());

        /**
         * Each pass idles the main looper by 100 ms so posted and delayed work runs, then sleeps
         * briefly, giving other threads time to report.
         */
        void await(String... anyOf) throws InterruptedException {
            long deadline = System.currentTimeMillis() + 20000;
            // disjoint stays true while none of the wanted names has arrived.
            while (Collections.disjoint(events, Arrays.asList(anyOf)) && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(5);
            }
        }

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
    }
}
