// Stand-in for Braze's notification factory interface.
package com.braze;

import android.app.Notification;

import com.braze.models.push.BrazeNotificationPayload;

public interface IBrazeNotificationFactory {
    Notification createNotification(BrazeNotificationPayload payload);
}
