// Stand-in for the Firebase C++/Unity listener service: hands each message to the game by printing it.
package com.google.firebase.messaging.cpp;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class ListenerService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        System.out.println("Firebase MessageReceived from: " + message.getFrom() + ", data: " + message.getData());
    }
}
