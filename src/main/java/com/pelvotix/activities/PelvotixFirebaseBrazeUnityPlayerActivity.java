package com.pelvotix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.braze.unity.BrazeUnityPlayerActivity;
import com.google.firebase.messaging.MessageForwardingService;

/**
 * Unity player activity that also hands incoming intents to the Firebase messaging forwarder.
 */
public class PelvotixFirebaseBrazeUnityPlayerActivity extends BrazeUnityPlayerActivity {
   private static final String TAG = "PelvotixUnityPlayer";

   @Override
   protected void onNewIntent(Intent intent) {
      // A new intent received while already running is also forwarded to the Firebase service.
      try {
         Log.d(TAG, "Message recevied while on background by PelvotixFirebaseBrazeUnityPlayerActivity.onNewIntent");
         
         // firebaseOnNewIntentAddOn proxies the intent into MessageForwardingService
         firebaseOnNewIntentAddOn(intent);

         // Runs after forwarding, so Firebase is given the intent even if the base handling later
         // throws.
         super.onNewIntent(intent);
      } catch (Exception e) {
         Log.w(TAG, "Failed to create new intent");
      }
   }

   /**
    * Rewraps the intent as a RECEIVE message that keeps the original extras and data, and queues
    * it as background work rather than handling it on this thread.
    */
   protected void firebaseOnNewIntentAddOn(Intent intent) {
      Intent messageIntent = new Intent(this, MessageForwardingService.class);
      messageIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
      messageIntent.putExtras(intent);
      messageIntent.setData(intent.getData());
      MessageForwardingService.enqueueWork(this, messageIntent);
   }

   @Override
   protected void onCreate(final Bundle savedInstanceState) {
      // Quit any existing Unity player before the base activity sets up its own.
      firebaseOnCreateAddOn();

      super.onCreate(savedInstanceState);
   }

   /**
    * Does nothing on a first launch, when no player exists yet.
    */
   protected void firebaseOnCreateAddOn() {
      if (mUnityPlayer != null) {
         mUnityPlayer.quit();
         mUnityPlayer = null;
      }
   }
}
