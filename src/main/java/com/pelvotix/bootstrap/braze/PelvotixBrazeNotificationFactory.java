/*
 * A Braze notification factory that withholds pushes while the app process is in the foreground,
 * unless the payload carries the show-in-foreground key. ProcessLifecycleOwner start and stop
 * events keep the foreground flag current. Notifications that are shown are built by Braze's
 * default factory.
 */
package com.pelvotix.bootstrap.braze;

import android.app.Notification;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.braze.IBrazeNotificationFactory;
import com.braze.models.push.BrazeNotificationPayload;
import com.braze.push.BrazeNotificationFactory;

public class PelvotixBrazeNotificationFactory implements IBrazeNotificationFactory {
   private final static String NOTIF_SHOW_IN_FOREGROUND_KEY = "show_in_foreground_android";

   /**
    * Starts false, so pushes build normally until a process start event arrives.
    */
   protected boolean onForeground = false;
   public final Lifecycle processLifecycle = ProcessLifecycleOwner.get().getLifecycle();
   public PelvotixBrazeNotificationFactory() {
      this.processLifecycle.addObserver(new DefaultLifecycleObserver() {
         @Override
         public void onStart(LifecycleOwner owner) {
            onForeground = true;
         }

         @Override
         public void onStop(LifecycleOwner owner) {
            onForeground = false;
         }
      });
   }

   @Override
   public Notification createNotification(BrazeNotificationPayload payload) {
      // Only the key's presence counts, so a payload holding it with any value is still shown
      // while in the foreground.
      if(!onForeground || payload.getExtras().containsKey(NOTIF_SHOW_IN_FOREGROUND_KEY)) {
         return BrazeNotificationFactory.getInstance().createNotification(payload);
      } else {
         // Disable notifications on foreground by default
         return null;
      }
   }
}
