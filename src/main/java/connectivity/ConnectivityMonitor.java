/*
 * Wires up two broadcast receivers that track connectivity and post status events on a shared bus.
 * The constructor builds a socket-based internet checker and hands it to the connectivity
 * receiver. start() registers that receiver for system connectivity and Wi-Fi state changes, and
 * registers the second receiver for the app-defined broadcast that carries the checker's result.
 * stop() unregisters both, so it must follow start(), because unregistering a receiver that is not
 * registered throws IllegalArgumentException.
 */
package connectivity;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import eventbus.BusWrapper;

import internet.InternetChecker;
import internet.SocketInternetChecker;

import receiver.ConnectivityChangeReceiver;
import receiver.InternetStateReceiver;

public final class ConnectivityMonitor {

    private final Context context;
    private final ConnectivityChangeReceiver connectivityReceiver;
    private final InternetChecker internetChecker;
    private final InternetStateReceiver internetStateReceiver;

    public void stop(){
        context.unregisterReceiver(connectivityReceiver);
        context.unregisterReceiver(internetStateReceiver);
    }

    public ConnectivityMonitor(Context context, BusWrapper busWrapper) {
        // Arguments are checked before anything is built, so a null fails here with
        // IllegalArgumentException instead of later inside a receiver.
        checkNotNull(context, "context == null");
        checkNotNull(busWrapper, "busWrapper == null");
        this.context = context;
        this.internetChecker = new SocketInternetChecker(this.context);
        // The checker is handed to the connectivity receiver; its result comes back through
        // internetStateReceiver.
        this.connectivityReceiver = new ConnectivityChangeReceiver(busWrapper, context, internetChecker);
        this.internetStateReceiver = new InternetStateReceiver(busWrapper, context);
    }

    public void start(){
        registerConnectivityReceivers();
        registerInternetReceiver();
    }

    private void registerConnectivityReceivers(){
        IntentFilter filter = new IntentFilter();
        // CONNECTIVITY_ACTION covers network changes, and WIFI_STATE_CHANGED_ACTION adds Wi-Fi
        // being switched on or off. Both reach the same onReceive, which reads the active network
        // itself rather than the intent.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Android 14 and later require an export flag when registering a context receiver; the
        // flag is Context.RECEIVER_EXPORTED.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            context.registerReceiver(connectivityReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(connectivityReceiver, filter);
        }
    }

    private void registerInternetReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("networkevents.intent.action.INTERNET_CONNECTION_STATE_CHANGED");
        // The action is the app's own, so other apps may not send it (the flag exists from
        // Android 13).
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(internetStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(internetStateReceiver, filter);
        }
    }

    /**
     * Throws IllegalArgumentException rather than NullPointerException, with the given message.
     */
    private void checkNotNull(Object reference, String errorMessage) {
        if (reference == null) {
            throw new IllegalArgumentException(errorMessage);
        }
    }
}
