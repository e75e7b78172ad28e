/*
 * Tracks whether the app is in the foreground by counting started activities through Android's
 * activity lifecycle callbacks. It notifies the added listeners when the count leaves zero or
 * returns to it. registerAppLifecycleTracker must be called first: until then, addListener and
 * removeListener do nothing and the state reads Undefined. All state is static and shared.
 */
package com.melravo.sdk.common.applifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.melravo.sdk.lifecycle.AppLifecycleListener;

import com.melravo.sdk.common.Proguard;

import java.util.ArrayList;
import java.util.List;

public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks, Proguard.Keep {
    /**
     * Counts activities that are between onActivityStarted and onActivityStopped. Zero means
     * background once any activity has been seen.
     */
    private static int numStarted;
    /**
     * Stays false until the first start or stop callback, so a fresh process reports Undefined
     * rather than Background.
     */
    private static boolean trackedAnyActivity;
    private static AppLifecycleTracker registeredSingletonInstance;
    private static List<AppLifecycleListener> listeners = new ArrayList<>();

    private AppLifecycleTracker() {
    }

    /**
     * A later call is ignored, even with a different Application, so the callbacks are registered
     * only once.
     */
    public static void registerAppLifecycleTracker(Application application) {
        if (registeredSingletonInstance != null) {
            return;
        }

        registeredSingletonInstance = new AppLifecycleTracker();
        application.registerActivityLifecycleCallbacks(registeredSingletonInstance);
    }

    public static void addListener(AppLifecycleListener listener) {
        if (registeredSingletonInstance == null) {
            return;
        }

        listeners.add(listener);
    }

    public static void removeListener(AppLifecycleListener listener) {
        if (registeredSingletonInstance == null) {
            return;
        }

        listeners.remove(listener);
    }

    public static LifecycleState getAppLifecycleState() {
        if (registeredSingletonInstance == null) {
            return LifecycleState.Undefined;
        }

        if (!trackedAnyActivity) {
            return LifecycleState.Undefined;
        }

        return numStarted == 0 ? LifecycleState.Background : LifecycleState.Foreground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        trackedAnyActivity = true;

        // The post-increment tests the old value, so only the 0 to 1 step fires onForeground.
        // Moving between activities goes 1 to 2 to 1 and fires nothing.
        if (numStarted++ == 0) {
            for (AppLifecycleListener listener : listeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        trackedAnyActivity = true;

        // The pre-decrement tests the new value, so only the drop to zero fires onBackground.
        if (--numStarted == 0) {
            for (AppLifecycleListener listener : listeners) {
                listener.onBackground();
            }
        }
    }

    public enum LifecycleState {
        Foreground,
        Background,
        Undefined
    }

}
