/*
 * Checks that an app which destroys the listener config from inside onOpened still receives the
 * impression, and receives it after opened. A combined opened-with-impression call is fired, the
 * main looper is drained, and the recorded call order is compared.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.util.ErrorReporter;

import com.melravo.sdk.mediation.AdError;
import com.melravo.sdk.mediation.AdListener;
import com.melravo.sdk.mediation.AdNetworkType;
import com.melravo.sdk.mediation.AdType;
import com.melravo.sdk.mediation.EventsSender;
import com.melravo.sdk.mediation.EventsSenderHolder;
import com.melravo.sdk.mediation.Reward;

import java.util.ArrayList;
import java.util.List;

import mediation.events.AdEventReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdColonyListenerConfigTest {

    @Test
    public void destroyWhileOpeningStillDeliversTheImpression() {
        // A sender that drops every event, so the reporter's events go nowhere during the test.
        EventsSenderHolder.setSender(new EventsSender() {
            @Override
            public void send(SdkEvent event) {
            }

            @Override
            public void setCustomValues(String s, String s1, String s2) {
            }
        });
        List<String> calls = new ArrayList<>();
        // One-slot array lets the listener, built first, reach the config created after it.
        AdColonyListenerConfig[] config = new AdColonyListenerConfig[1];
        AdListener app = new AdListener() {
            public void onOpened() {
                calls.add("opened");
                // The app tears the ad down as soon as it opens.
                config[0].destroy();
            }

            public void onImpression() {
                calls.add("impression");
            }

            public void onClicked() { }
            public void onClosed() { }
            public void onFailedToLoad(AdError error) { }
            public void onFailedToShow(AdError error) { }
            public void onLoaded(String placement) { }
            public void onNoLongerAvailable() { }
            public void onRewardedVideoCompleted(Reward reward) { }
        };
        config[0] = new AdColonyListenerConfig(app,
                new AdEventReporter(AdNetworkType.OGURY, AdType.INTERSTITIAL, "app1", "unit1", "1.0"),
                ErrorReporter.getInstance(), "OguryFullScreenAdProvider");

        config[0].onOpenedWithImpression();
        // Runs anything the config posted to the main looper, so delayed callbacks arrive before
        // the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        // Destroy during onOpened must not drop the impression.
        assertEquals(List.of("opened", "impression"), calls);
    }
}
