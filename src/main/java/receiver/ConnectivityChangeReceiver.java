/*
 * Turns system connectivity broadcasts into a status based on the active network type, and posts
 * it when it differs from the stored one. A move to Wi-Fi is not posted directly. Instead it
 * starts the internet check, whose broadcast lets InternetStateReceiver post a Wi-Fi status with
 * or without internet.
 */
package receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melravo.sdk.common.network.events.ConnectivityStatus;

import eventbus.BusWrapper;

import internet.InternetChecker;

public final class ConnectivityChangeReceiver extends ConnectivityReceiverBase {

    private final InternetChecker internetChecker;
    private boolean internetCheckPending = true;

    public ConnectivityChangeReceiver(BusWrapper busWrapper, Context context, InternetChecker internetChecker) {
        super(busWrapper, context);
        this.internetChecker = internetChecker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handleStatus(getStatus(context));
    }

    public void handleStatus(ConnectivityStatus status) {
        // Example: the stored status is WIFI_CONNECTED_HAS_INTERNET and a new broadcast gives
        // WIFI_CONNECTED. The two differ, so the check runs again. If it again finds internet,
        // InternetStateReceiver sees the same status and posts nothing.
        if (isSameStatus(status)) return;

        boolean wifiConnected = status == ConnectivityStatus.WIFI_CONNECTED;

        // While a check is pending (from the start), Wi-Fi is not posted directly; the check
        // result decides the status instead.
        if (internetCheckPending && wifiConnected) {
            internetChecker.check();
        } else {
            updateStatus(status);
        }
    }

    private ConnectivityStatus getStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();

        // Only the network type is read, not whether the network is connected. Any other type, or
        // no active network, counts as OFFLINE.
        if (network != null) {
            if (network.getType() == ConnectivityManager.TYPE_WIFI) {
                return ConnectivityStatus.WIFI_CONNECTED;
            } else if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
                return ConnectivityStatus.MOBILE_CONNECTED;
            }
        }
        return ConnectivityStatus.OFFLINE;
    }
}
