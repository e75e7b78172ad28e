/*
 * Receives the internet check result broadcast and posts WIFI_CONNECTED_HAS_INTERNET or
 * WIFI_CONNECTED_HAS_NO_INTERNET. It posts only when the status has changed and the active network
 * is still Wi-Fi.
 */
package receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melravo.sdk.common.network.events.ConnectivityStatus;

import eventbus.BusWrapper;

@SuppressLint("MissingPermission")
public final class InternetStateReceiver extends ConnectivityReceiverBase {

    public InternetStateReceiver(BusWrapper busWrapper, Context context) {
        super(busWrapper, context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("networkevents.intent.action.INTERNET_CONNECTION_STATE_CHANGED")) {
            // A missing extra reads as false, so it is treated as no internet.
            boolean connectedToInternet = intent.getBooleanExtra("networkevents.intent.extra.CONNECTED_TO_INTERNET", false);
            handleInternetState(connectedToInternet, context);
        }
    }

    private boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public void handleInternetState(boolean isConnectedToInternet, Context context) {
        ConnectivityStatus status = isConnectedToInternet
                ? ConnectivityStatus.WIFI_CONNECTED_HAS_INTERNET
                : ConnectivityStatus.WIFI_CONNECTED_HAS_NO_INTERNET;

        if (isSameStatus(status)) return;
        // Drops a stale result when the device left Wi-Fi while the check ran. A null context
        // skips this test, and the status is posted anyway.
        if (context != null && !isWifiConnected(context)) return;

        updateStatus(status);
    }
}
