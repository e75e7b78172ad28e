/*
 * Returns the network operator name, or null when there is no TelephonyManager, and the
 * application label as the PackageManager resolves it.
 */
package com.melravo.sdk.bidding.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public abstract class Utils {

    public static String getCarrier(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null ? manager.getNetworkOperatorName() : null;
    }

    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
