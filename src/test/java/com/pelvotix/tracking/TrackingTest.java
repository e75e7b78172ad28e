/*
 * Checks that fetching the advertising id and the app set id reports both back to Unity through
 * UnitySendMessage, observed as lines printed to standard output.
 */
package com.pelvotix.tracking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.pelvotix.activities.PelvotixFirebaseBrazeUnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    @Test
    public void adIdAndAppSetIdReachUnity() throws Exception {
        Activity game = Robolectric.buildActivity(PelvotixFirebaseBrazeUnityPlayerActivity.class).setup().get();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            AndroidAdId.fetchAdId("Tracker");
            AndroidAppSetId.fetchAppSetId("Tracker", "OnAppSetId");
            // The results are delivered through the main looper, so it is idled while output is
            // still being captured.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(stdout);
        }

        // The expected id is asked of AdvertisingIdClient directly. The ad id goes to the method
        // OnReceivedAndroidAdId, while the app set id goes to the method name passed in,
        // OnAppSetId.
        String adId = AdvertisingIdClient.getAdvertisingIdInfo(game).getId();
        assertTrue(out.toString().contains("UnitySendMessage Tracker.OnReceivedAndroidAdId: " + adId + "\n"));
        // The app set id message is a 36-character hex-and-dash id followed by ",app".
        assertTrue(out.toString().matches("(?s).*UnitySendMessage Tracker\\.OnAppSetId: [0-9a-f-]{36},app\n.*"));
    }
}
