package com.melravo.sdk.lifecycle;

/**
 * Told by AppLifecycleTracker when the app comes to the foreground or goes to the background.
 */
public interface AppLifecycleListener {
    /**
     * Takes no arguments; the listener learns only the direction of the change.
     */
    void onForeground();

    void onBackground();
}
