/*
 * Checks that the static lifecycle tracker, registered on the Application, tells listeners
 * Foreground when an activity starts and Background when it stops, and reports the matching state.
 */
package com.melravo.sdk.common.applifecycle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.melravo.sdk.lifecycle.AppLifecycleListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleTrackerTest {

    @Test
    public void listenerHearsForegroundAndBackgroundFromActivityStartAndStop() throws Exception {
        // The tracker is static: drop a registration left on an earlier test's Application.
        for (String name : new String[]{"registeredSingletonInstance", "numStarted"}) {
            // Reflection reaches the private static fields, resetting the registration to null and
            // numStarted to 0 before registering again.
            Field field = AppLifecycleTracker.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("numStarted") ? (Object) 0 : null);
        }
        AppLifecycleTracker.registerAppLifecycleTracker(RuntimeEnvironment.getApplication());
        List<String> calls = new ArrayList<>();
        AppLifecycleTracker.addListener(new AppLifecycleListener() {
            @Override
            public void onForeground() {
                calls.add("F");
            }

            @Override
            public void onBackground() {
                calls.add("B");
            }
        });

        // create().start() drives onStart, which must flip the state to Foreground and emit F.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start();
        assertEquals(AppLifecycleTracker.LifecycleState.Foreground, AppLifecycleTracker.getAppLifecycleState());
        // Stopping the only started activity sends the app to Background.
        controller.stop();

        // Exactly one event each way, in order.
        assertEquals("[F, B]", calls.toString());
        assertEquals(AppLifecycleTracker.LifecycleState.Background, AppLifecycleTracker.getAppLifecycleState());
    }
}
