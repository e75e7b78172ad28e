/*
 * Receives log messages that Logger posts to the main thread, tagged "AndroidBridge".
 */
package com.pelvotix.androidbridge;

public interface ILogCallback {
  void onLog(int logType, String tag, String msg);
}
