/*
 * Shared base for the two receivers. It compares against and updates the process-wide status
 * holder, and posts ConnectivityChangedEvent on the bus from the main thread.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melravo.sdk.common.network.events.ConnectivityStatus;

import connectivity.ConnectivityStatusHolder;

import cyritor.ConnectivityChangedEvent;

import eventbus.BusWrapper;

public abstract class ConnectivityReceiverBase extends BroadcastReceiver {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BusWrapper busWrapper;
    private final Context context;

    public ConnectivityReceiverBase(BusWrapper busWrapper, Context context) {
        this.busWrapper = busWrapper;
        this.context = context;
    }

    protected boolean isSameStatus(ConnectivityStatus status){
        return ConnectivityStatusHolder.status == status;
    }

    protected void postToBus(Object event){
        // Posts directly when already on the main looper; otherwise it hands the post to a
        // main-thread Handler so subscribers receive it there.
        if(Looper.myLooper() == Looper.getMainLooper()){
            busWrapper.post(event);
        } else {
            mainHandler.post(() -> busWrapper.post(event));
        }
    }

    protected void updateStatus(ConnectivityStatus status) {
        // The holder is updated before posting, so a repeat that arrives before delivery already
        // counts as the same status.
        ConnectivityStatusHolder.status = status;
        postToBus(new ConnectivityChangedEvent(status, context));
    }
}
