/*
 * Holds the current Unity activity's power manager and a handler on its main looper. initialize
 * needs a live activity and must run before getPowerManager, which returns null until then, and
 * before runOnMainThread, which needs the handler.
 */
package com.pelvotix.androidbridge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import com.unity3d.player.UnityPlayer;

public class Main {
  private static PowerManager s_PowerManager = null;
  private static Handler s_MainThreadHandler = null;

  public static Activity getActivity() {
    return UnityPlayer.currentActivity;
  }

  public static PowerManager getPowerManager() {
    return s_PowerManager;
  }

  public static void initialize() {
    Activity activity = getActivity();
    s_PowerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
    s_MainThreadHandler = new Handler(activity.getMainLooper());
  }

  public static void runOnMainThread(Runnable cb) {
    s_MainThreadHandler.post(cb);
  }
}
