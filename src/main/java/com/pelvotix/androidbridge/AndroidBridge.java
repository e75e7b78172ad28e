/*
 * Static entry points that forward to Main, Logger, Device, PerformanceStats and Thermals and
 * return only plain values or lists. Main.initialize must run before the power-saving, thermal and
 * logger delivery paths, because they rely on the power manager and main-thread handler it stores.
 * Thermal calls work only on API 29 (Q) and above; below that, initialize and shutdown do nothing
 * and the state reads 0.
 */
package com.pelvotix.androidbridge;

import android.os.Build;

import java.util.ArrayList;

public class AndroidBridge {
  public static void _ex_Main_Initialize() {
    Main.initialize();
  }

  public static void _ex_Logger_Initialize(ILogCallback cb) {
    Logger.initialize(cb);
  }

  public static void _ex_Logger_Shutdown() {
    Logger.shutdown();
  }

  public static void _ex_Logger_Log(int logType, String tag, String msg) {
    Logger.log(logType, tag, msg);
  }

  /**
   * Returns up to numEntries recent logcat lines for the tag, or an empty list if logcat cannot be
   * read.
   */
  public static ArrayList<String> _ex_Logger_GetLastConsoleMessages(String tag, int numEntries) {
    return Logger.getLastConsoleMessages(tag, numEntries);
  }

  public static boolean _ex_Device_IsTablet() {
    return Device.getInstance().isTablet();
  }

  public static String _ex_Device_GetOSVersion() {
    return Device.getInstance().getOSVersion();
  }

  public static int _ex_Device_GetAPILevel() {
    return Device.getInstance().getAPILevel();
  }

  public static String _ex_Device_GetABI() {
    return Device.getInstance().getABI();
  }

  public static long _ex_PerformanceStats_GetUsedMemory() {
    return PerformanceStats.getUsedMemory();
  }

  public static double _ex_PerformanceStats_GetUsedMemoryPct() {
    return PerformanceStats.getUsedMemoryPct();
  }

  public static long _ex_PerformanceStats_GetAvailableMemory() {
    return PerformanceStats.getAvailableMemory();
  }

  public static double _ex_PerformanceStats_GetAvailableMemoryPct() {
    return PerformanceStats.getAvailableMemoryPct();
  }

  public static float _ex_PerformanceStats_GetCpuUsage() {
    return PerformanceStats.getCpuUsage();
  }

  public static boolean _ex_Device_IsRooted() {
    return Device.getInstance().isRooted();
  }

  public static boolean _ex_Device_IsLowPowerModeEnabled() {
    return Device.getInstance().isPowerSavingModeEnabled();
  }

  public static void _ex_Thermals_Initialize(IThermalCallback cb) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
      Thermals.initialize(cb);
  }

  public static void _ex_Thermals_Shutdown() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
      Thermals.shutdown();
  }

  public static int _ex_Thermals_GetThermalState() {
    // Adds 1 to the platform status so that 0 can mean unsupported; for example,
    // THERMAL_STATUS_NONE (0) becomes 1. This matches the offset Thermals applies to callbacks.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
      return Main.getPowerManager().getCurrentThermalStatus() + 1;
    return 0;
  }
}
