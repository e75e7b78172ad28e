// Stand-in for the IronSource SDK (utilities).
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
    public static String getSDKVersion() {
        return "8.2.0";
    }
}
