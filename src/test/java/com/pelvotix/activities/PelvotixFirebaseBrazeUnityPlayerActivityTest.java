/*
 * Checks the manifest wiring. It confirms the application class and the launcher activity the
 * package manager resolves. It checks that creating that activity sets
 * UnityPlayer.currentActivity, and that a new intent's extras reach the push handling, whose
 * printout is read from standard output.
 */
package com.pelvotix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.melravo.sdk.unity.PamSupportUnityApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class PelvotixFirebaseBrazeUnityPlayerActivityTest {
    @Test
    public void launcherStartsWithUnityPlayerAndForwardsNewIntents() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PamSupportUnityApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PelvotixFirebaseBrazeUnityPlayerActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<PelvotixFirebaseBrazeUnityPlayerActivity> game =
                Robolectric.buildActivity(PelvotixFirebaseBrazeUnityPlayerActivity.class, launch).setup();
        assertSame(game.get(), UnityPlayer.currentActivity);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Standard output goes to a buffer only around newIntent and is restored in finally, so
        // the assertion reads only that call's printing.
        System.setOut(new PrintStream(out, true));
        try {
            game.newIntent(new Intent().putExtra("from", "fcm").putExtra("deal", "42"));
        } finally {
            System.setOut(stdout);
        }
        // The two extras print as "from: fcm" plus a data map holding only deal=42, so "from" does
        // not appear again inside data.
        assertTrue(out.toString().contains("Firebase MessageReceived from: fcm, data: {deal=42}"));
    }
}
