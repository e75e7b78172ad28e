/*
 * Fetches the advertising ID once per process. It picks the Fire or Google provider by device
 * detection, keeps the result in adId, and reports it to a Unity GameObject through
 * OnReceivedAndroidAdId.
 */
package com.pelvotix.tracking;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class AndroidAdId {
    private static AdIdProvider provider;
    private static String adId = "";

    public static void fetchAdId(String gameObject) {
        boolean isKindle = PlatformTools.DetectKindleFire();

        Log.i("AndroidAdId", "AndroidAdIdProvider: " + (isKindle ? "Fire" : "Google"));

        Activity activity = UnityPlayer.currentActivity;

        // The provider is assigned before the fetch, so later calls do nothing and send no
        // message, even if the first fetch threw.
        if (provider == null ) {
            provider = isKindle ? new FireAdIdProvider() : new GoogleAdIdProvider();
            try {
                adId = provider.fetchAdId(activity);
                // A null ID, as FireAdIdProvider returns when ad tracking is limited, is not sent.
                if( gameObject != null && adId != null) {
                    UnityPlayer.UnitySendMessage(gameObject, "OnReceivedAndroidAdId", adId );
                }
            } catch(Exception ex) {
                Log.e( "AndroidAdId", String.valueOf(ex.getMessage()) );
            }
        }
    }
}
