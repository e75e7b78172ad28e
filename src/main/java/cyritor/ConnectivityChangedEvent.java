/*
 * Bus event carrying a connectivity status and a context. Building one logs the status at debug
 * level, so a null status throws in the constructor.
 */
package cyritor;

import android.content.Context;

import app.util.Logger;

import com.melravo.sdk.common.network.events.ConnectivityStatus;

public final class ConnectivityChangedEvent {

    private final Context context;
    private final ConnectivityStatus status;

    public ConnectivityChangedEvent(ConnectivityStatus status, Context context) {
        this.status = status;
        this.context = context;
        Logger.debug(String.format("ConnectivityChanged: %s", status.toString()));
    }
}
