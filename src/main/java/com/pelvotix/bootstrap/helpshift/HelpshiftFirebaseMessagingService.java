package com.pelvotix.bootstrap.helpshift;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.cpp.ListenerService;
import com.helpshift.unityproxy.HelpshiftUnity;
import com.pelvotix.firebase.FirebaseListenerService;
import com.pelvotix.firebase.FirebaseMessagingService;

/**
 * A manifest service entry carrying the isPelvotixMessagingService flag gets this class loaded, and
 * its static block then adds an instance to the dispatcher.
 */
public class HelpshiftFirebaseMessagingService extends FirebaseMessagingService {
    static{
        FirebaseListenerService.register(new HelpshiftFirebaseMessagingService());
    }

    @Override
    public boolean condition(ListenerService context, RemoteMessage message) {
        // Helpshift pushes are recognised by their "origin" data field
        String origin = message.getData().get("origin");
        return origin != null && origin.equals("helpshift");
    }

    @Override
    public boolean onMessageReceived(ListenerService context, RemoteMessage message) {
        HelpshiftUnity.handlePush(context, message.getData());
        // Returning false keeps the dispatcher from also passing the message to the standard
        // Firebase handling.
        return false;
    }

    @Override
    public String getName() {
        return "Helpshift";
    }
}
