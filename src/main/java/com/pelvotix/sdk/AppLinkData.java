package com.pelvotix.sdk;

/**
 * Keeps the last app link's data for the game, which reads it with GetValue.
 */
public class AppLinkData {
    /**
     * Null until the first set. Each set replaces the previous value for the whole process.
     */
    private static String appLinkData;

    public static void setAppLinkData(String data) {
        appLinkData = data;
    }

    public static String GetValue() {
        return appLinkData;
    }
}
