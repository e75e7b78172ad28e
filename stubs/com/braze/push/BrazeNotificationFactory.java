// Stand-in for Braze's default notification factory: a plain notification with the payload's title and body.
package com.braze.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.braze.IBrazeNotificationFactory;
import com.braze.models.push.BrazeNotificationPayload;

public class BrazeNotificationFactory implements IBrazeNotificationFactory {
    private static final String CHANNEL_ID = "braze_default";
    private static final BrazeNotificationFactory INSTANCE = new BrazeNotificationFactory();

    public static BrazeNotificationFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Notification createNotification(BrazeNotificationPayload payload) {
        Context context = payload.getContext();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Braze", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // No tap intent is set and the icon is the platform default, unlike Braze, whose
        // notification opens the app and logs the click.
        return builder.setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(payload.getTitle())
                .setContentText(payload.getBody())
                .build();
    }
}
