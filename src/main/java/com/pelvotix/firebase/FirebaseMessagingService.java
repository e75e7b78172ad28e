/*
 * Contract for push handlers. The condition method decides whether a message belongs to the
 * handler, onMessageReceived handles it and returns whether standard Firebase processing should
 * also run, and getName labels the handler in logs.
 */
package com.pelvotix.firebase;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.cpp.ListenerService;

public abstract class FirebaseMessagingService extends Service {
    public abstract boolean condition(ListenerService context, RemoteMessage message);
    public abstract boolean onMessageReceived(ListenerService context, RemoteMessage message);

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    protected abstract String getName();
}
