/*
 * Checks how FirebaseListenerService sorts incoming pushes into Helpshift, Braze and plain
 * messages, and when a Braze notification is shown. Each push builds a messaging-event intent,
 * runs a fresh service once, and returns what it printed. Routing is judged from that output and
 * from the shadow notification count. setUp starts the game activity, so pushes arrive in the
 * foreground unless a test pauses and stops it first.
 */
package com.pelvotix.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.pelvotix.activities.PelvotixFirebaseBrazeUnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class FirebaseListenerServiceTest {
    /**
     * Captures standard output for the whole test; push resets the buffer so each call returns
     * only its own output.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private ActivityController<PelvotixFirebaseBrazeUnityPlayerActivity> game;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        System.setOut(new PrintStream(out, true));
        // Android creates the manifest's providers before the Application; Robolectric leaves it to the test
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        game = Robolectric.buildActivity(PelvotixFirebaseBrazeUnityPlayerActivity.class).setup();
        // Notification counts build up across pushes within a test, so the assertions compare
        // running totals.
        notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
    }

    /**
     * keyValues must hold key, value pairs; an odd length makes keyValues[i + 1] throw on the last
     * key.
     */
    private String push(String... keyValues) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "fcm");
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        out.reset();
        // Builds a new service instance for each push; create followed by one startCommand (flags
        // 0, start id 1) delivers the intent.
        Robolectric.buildService(FirebaseListenerService.class, intent).create().startCommand(0, 1);
        return out.toString();
    }

    @Test
    public void routesHelpshiftBrazeAndPlainPushes() {
        // Puts the app in the background, where the Braze push below posts its notification.
        game.pause().stop();

        String helpshift = push("origin", "helpshift");
        assertTrue(helpshift.contains("Helpshift handlePush: {origin=helpshift}"));
        assertFalse(helpshift.contains("Firebase MessageReceived"));

        String braze = push("braze", "true", "title", "Daily bonus");
        assertEquals(1, notifications.size());
        assertFalse(braze.contains("Firebase MessageReceived"));

        String plain = push("score", "10");
        assertTrue(plain.contains("Firebase MessageReceived from: fcm, data: {score=10}"));
        assertFalse(plain.contains("Helpshift"));
        // The count stays at 1 because the plain push added no notification.
        assertEquals(1, notifications.size());
    }

    @Test
    public void brazeNotificationHiddenInForegroundUnlessAsked() {
        push("braze", "true", "title", "Daily bonus");
        assertEquals(0, notifications.size());

        // The key only has to be present: even with an empty value the notification shows in the
        // foreground, taking the count to 1.
        push("braze", "true", "title", "Daily bonus", "show_in_foreground_android", "");
        assertEquals(1, notifications.size());

        game.pause().stop();
        push("braze", "true", "title", "Daily bonus");
        // Back in the background, the same push without the key does show, so the total goes from
        // 1 to 2.
        assertEquals(2, notifications.size());
    }
}
