/*
 * Static helpers that read the active network from ConnectivityManager to tell whether a connected
 * network exists and whether it is Wi-Fi or mobile. Each call queries the system afresh; nothing
 * is cached.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.util.ErrorReporter;

import com.melravo.sdk.common.HandledExceptionKeys;

public abstract class ConnectionTypeProvider {

    public static boolean isNetworkAvailable(Context context) {
        try {
            NetworkInfo info = getActiveNetworkInfo(context);
            return info != null && info.isConnected();
        } catch (Throwable e) {
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, e);
            // On any error the answer leans toward "available": the exception is reported and true
            // is returned.
            return true;
        }
    }

    public static String getNetworkType(Context context){
        // Wi-Fi is tested first. A network that is present but not connected, or one of another
        // type, gives "unknown".
        if(isWifi(context)){
            return "wifi";
        }
        if(isMobile(context)){
            return "mobile";
        }
        return "unknown";
    }

    private static boolean isWifi(Context context){
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static boolean isMobile(Context context){
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

}
