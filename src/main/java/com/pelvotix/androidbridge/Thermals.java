/*
 * Keeps one shared listener that passes each platform thermal status, plus one, to the registered
 * callback. initialize stores the callback and, on API 29 and up, registers the listener with
 * Main's power manager; shutdown removes the listener and clears the callback.
 */
package com.pelvotix.androidbridge;

import android.os.Build;
import android.os.PowerManager;

public class Thermals {
  private static IThermalCallback s_ThermalCallback = null;

  static PowerManager.OnThermalStatusChangedListener thermalListener = new PowerManager.OnThermalStatusChangedListener() {
    @Override
    public void onThermalStatusChanged(int status) {
      s_ThermalCallback.onThermalChange(status + 1);
    }
  };

  public static void initialize(IThermalCallback cb) {
    s_ThermalCallback = cb;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
      SetupThermalStatusListener();
  }

  public static void shutdown() {
    try {
      Main.getPowerManager().removeThermalStatusListener(thermalListener);
    } catch (Throwable ex) {
    }
    s_ThermalCallback = null;
  }

  static void SetupThermalStatusListener() {
    Main.getPowerManager().addThermalStatusListener(thermalListener);
  }
}
