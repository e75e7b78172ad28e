/*
 * Asks Play services for the app set ID asynchronously and sends it to a named Unity GameObject
 * method as "id,scope". On Kindle Fire devices it returns without fetching or sending anything.
 */
package com.pelvotix.tracking;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class AndroidAppSetId {
    private static final AppSetIdProvider provider = new GoogleAppSetIdProvider();

    public static void fetchAppSetId(String gameObjectName, String methodName) {
        Activity activity = UnityPlayer.currentActivity;
        boolean isKindle = PlatformTools.DetectKindleFire();

        Log.i("AndroidAppSetId", "AndroidAppSetIdProvider: " + (!isKindle ? "Google" : "Fire"));

        // the app set ID is only fetched on non-Kindle Fire devices
        if (isKindle) {
            return;
        }

        // The listeners fire when the task completes, after this method has returned. A failure,
        // including an unknown scope rejected by AppSetIdData, is only logged, and Unity receives
        // nothing.
        provider.fetchAppSetId(activity)
                .addOnSuccessListener(appSetIdData -> sendUnityEvent(gameObjectName, methodName, appSetIdData))
                .addOnFailureListener(e -> Log.e("AndroidAppSetId", String.valueOf(e.getMessage())));
    }

    private static void sendUnityEvent(String gameObjectName, String methodName, AppSetIdData appSetId) {
        Log.i("AndroidAppSetId", "gameObject:" + gameObjectName + ", " + appSetId);
        if (appSetId != null) {
            UnityPlayer.UnitySendMessage(gameObjectName, methodName, appSetId.asStringMessage());
        } else {
            Log.e("AndroidAppSetId", "tried to send null appSetId to unity");
        }
    }
}
