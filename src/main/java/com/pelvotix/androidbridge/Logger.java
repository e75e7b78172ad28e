package com.pelvotix.androidbridge;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Logger {
  private static ILogCallback s_Callback = null;

  public static void initialize(ILogCallback cb) {
    s_Callback = cb;
  }

  public static void shutdown() {
    s_Callback = null;
  }

  public static void log(int logType, String tag, String msg) {
    // logType is an android.util.Log priority, such as Log.ERROR.
    Log.println(logType, tag, msg);
  }

  /**
   * Dropped when no callback is set, at the call or when the post runs; otherwise delivered later
   * on the main thread, which requires Main.initialize.
   */
  public static void log_internal(final int logType, final String msg) {
    if (s_Callback != null) {
      Main.runOnMainThread(new Runnable() {
        @Override
        public void run() {
          // Shutdown may have cleared the callback since the post.
          ILogCallback cb = s_Callback;
          if (cb != null) cb.onLog(logType, "AndroidBridge", msg);
        }
      });
    }
  }

  /**
   * Returns whatever lines were read before any failure, or an empty list if logcat could not be
   * run.
   */
  public static ArrayList<String> getLastConsoleMessages(final String tag, final int numEntries) {
    ArrayList<String> lines = new ArrayList<String>();
    try {
      // Pass arguments separately so the tag cannot inject extra logcat options
      Process process = Runtime.getRuntime().exec(new String[] {
          "logcat", "-v", "raw", "-s", tag + ":V", "-t", String.valueOf(numEntries)});
      try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
        String line;
        while ((line = bufferedReader.readLine()) != null) {
          lines.add(line);
        }
      } finally {
        process.destroy();
      }
    } catch (Exception e) {
      e.printStackTrace();
      // Errors are also reported back through the callback, if one is set.
      log_internal(Log.ERROR, e.getMessage());
    }
    return lines;
  }
}
