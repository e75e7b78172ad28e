// Stand-in for the Firebase C++/Unity forwarding service: an intent's extras go to the game as a message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.google.firebase.messaging.cpp.ListenerService;

public class MessageForwardingService extends Service {
    public static void enqueueWork(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        new ListenerService().onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
