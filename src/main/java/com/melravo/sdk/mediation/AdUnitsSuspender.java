/*
 * Pauses or resumes the AdUnitsManager based on app state. start registers this object on the
 * event bus for connectivity events and adds a lifecycle listener that starts the connectivity
 * monitor in foreground and stops it in background. It then creates and starts that monitor. Every
 * trigger ends in updateSuspendState, which reads the current state rather than the event, so
 * repeated triggers give the same result.
 */
package com.melravo.sdk.mediation;

import android.app.Activity;

import app.util.Logger;
import com.melravo.sdk.common.applifecycle.AppLifecycleTracker;
import connectivity.ConnectivityMonitor;
import cyritor.ConnectivityChangedEvent;
import eventbus.EventBusWrapper;
import com.melravo.sdk.lifecycle.AppLifecycleListener;
import network.ConnectionTypeProvider;

import org.greenrobot.eventbus.Subscribe;

public class AdUnitsSuspender {
    private Activity activity;
    private AdUnitsManager adUnitsManager;
    private ConnectivityMonitor networkMonitor;

    public AdUnitsSuspender(AdUnitsManager adUnitsManager, Activity activity) {
        this.adUnitsManager = adUnitsManager;
        this.activity = activity;
    }

    private void subscribeLifecycle() {
        AppLifecycleTracker.addListener(new AppLifecycleListener() {
            @Override
            public void onForeground() {

                // The catch keeps a monitor failure from skipping the state update that follows.
                try {
                    networkMonitor.start();
                } catch (Throwable e) {
                    Logger.logError("Error", e);
                }
                updateSuspendState();
            }

            @Override
            public void onBackground() {
                try {
                    networkMonitor.stop();
                } catch (Throwable e) {
                    Logger.logError("Error", e);
                }
                updateSuspendState();
            }
        });
    }

    private void updateSuspendState() {
        // Background is checked first, so a backgrounded app is suspended even while online; only
        // a foreground app with a network resumes.
        if (AppLifecycleTracker.LifecycleState.Background.equals(AppLifecycleTracker.getAppLifecycleState())) {
            Logger.log("AdUnitsManager running is going to be suspended: Application is on background");
            adUnitsManager.onTestModeChanged(true);
        } else if (!ConnectionTypeProvider.isNetworkAvailable(activity.getApplicationContext())) {
            Logger.log("AdUnitsManager running is going to be suspended: Application is offline");
            adUnitsManager.onTestModeChanged(true);
        } else {
            Logger.log("AdUnitsManager running will be resumed");
            adUnitsManager.onTestModeChanged(false);
        }

    }

    private void startNetworkMonitor() {
        networkMonitor = new ConnectivityMonitor(activity.getApplicationContext(), EventBusWrapper.getInstance());
        networkMonitor.start();
    }

    /**
     * Registers on the bus before the monitor, which is handed the same bus, is created and
     * started.
     */
    void start() {
        EventBusWrapper.getInstance().register(this);
        subscribeLifecycle();
        startNetworkMonitor();
    }

    @Subscribe
    public void onEvent(ConnectivityChangedEvent event) {
        updateSuspendState();
    }
}
