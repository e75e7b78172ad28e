// Stand-in for Braze's Firebase push handling: a push is Braze's when its data has "braze" = "true".
package com.braze.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.braze.Braze;
import com.braze.IBrazeNotificationFactory;
import com.braze.models.push.BrazeNotificationPayload;
import com.google.firebase.messaging.RemoteMessage;

public class BrazeFirebaseMessagingService {
    private static int nextNotificationId = 1;

    public static boolean isBrazePushNotification(RemoteMessage message) {
        return "true".equals(message.getData().get("braze"));
    }

    public static boolean handleBrazeRemoteMessage(Context context, RemoteMessage message) {
        if (!isBrazePushNotification(message)) {
            return false;
        }
        IBrazeNotificationFactory factory = Braze.getCustomBrazeNotificationFactory();
        if (factory == null) {
            factory = BrazeNotificationFactory.getInstance();
        }
        Notification notification = factory.createNotification(new BrazeNotificationPayload(context, message.getData()));
        // Ids here count up from 1; Braze takes the id from the payload or derives one from it.
        if (notification != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify(nextNotificationId++, notification);
        }
        return true;
    }
}
