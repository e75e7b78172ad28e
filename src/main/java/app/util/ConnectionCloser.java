/*
 * Disconnects an HttpURLConnection quietly, so cleanup in a finally block neither fails on null
 * nor throws.
 */
package app.util;

import java.net.HttpURLConnection;

public abstract class ConnectionCloser {

    /**
     * Null-safe; a failure while disconnecting is ignored.
     */
    public static void close(HttpURLConnection connection) {
        if (connection == null) {
            return;
        }
        try {
            connection.disconnect();
        } catch (Throwable ignore) {
        }
    }
}
