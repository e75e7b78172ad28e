/*
 * Network states; Wi-Fi is split by whether internet access was confirmed.
 */
package com.melravo.sdk.common.network.events;

public enum ConnectivityStatus {
    UNKNOWN,
    WIFI_CONNECTED,
    WIFI_CONNECTED_HAS_INTERNET,
    WIFI_CONNECTED_HAS_NO_INTERNET,
    MOBILE_CONNECTED,
    OFFLINE
}
