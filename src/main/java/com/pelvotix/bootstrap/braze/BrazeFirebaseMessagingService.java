package com.pelvotix.bootstrap.braze;

import com.braze.Braze;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.cpp.ListenerService;
import com.pelvotix.firebase.FirebaseListenerService;
import com.pelvotix.firebase.FirebaseMessagingService;

/**
 * Hands Braze push notifications received through the shared Firebase listener to the Braze service.
 * {com.braze.push.BrazeFirebaseMessagingService}
 */
public class BrazeFirebaseMessagingService extends FirebaseMessagingService {
  static {
    // One instance is registered with the shared listener when this class loads.
    FirebaseListenerService.register(new BrazeFirebaseMessagingService());
  }

  /**
   * Every construction replaces the Braze notification factory.
   */
  public BrazeFirebaseMessagingService() {
    // Save our custom Braze factory implementation.
    Braze.setCustomBrazeNotificationFactory(new PelvotixBrazeNotificationFactory());
  }

  @Override
  public boolean condition(ListenerService listenerService, RemoteMessage message) {
    // Claims only messages that carry a Braze payload.
    return com.braze.push.BrazeFirebaseMessagingService.isBrazePushNotification(message);
  }

  @Override
  public boolean onMessageReceived(ListenerService listenerService, RemoteMessage message) {
    // If Braze handled the remote message, the standard handling does not run as well.
    return !com.braze.push.BrazeFirebaseMessagingService.handleBrazeRemoteMessage(listenerService, message);
  }

  @Override
  public String getName() {
    return "Braze";
  }
}
