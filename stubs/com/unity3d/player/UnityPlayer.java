// Stand-in for the Unity engine's UnityPlayer: no engine; messages to the game are printed.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    private final Activity activity;

    public UnityPlayer(Activity activity) {
        this.activity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
    }

    public void quit() {
        // Only clears currentActivity here; no engine stops.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
