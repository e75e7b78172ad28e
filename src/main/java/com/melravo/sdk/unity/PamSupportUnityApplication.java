/*
 * Application subclass that registers the app lifecycle tracker in onCreate, right after the base
 * MultiDex setup runs.
 */
package com.melravo.sdk.unity;

import androidx.multidex.MultiDexApplication;

import com.melravo.sdk.common.Proguard;
import com.melravo.sdk.common.applifecycle.AppLifecycleTracker;

public class PamSupportUnityApplication extends MultiDexApplication implements Proguard.Keep {

    @Override
    public void onCreate() {
        super.onCreate();
        AppLifecycleTracker.registerAppLifecycleTracker(this);
    }
}
