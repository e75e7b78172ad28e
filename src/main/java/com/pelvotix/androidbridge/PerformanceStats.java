/*
 * Reports system memory figures from one MemoryInfo that every query refreshes. The
 * ActivityManager and the MemoryInfo are created on first use and then reused.
 */
package com.pelvotix.androidbridge;

import android.app.ActivityManager;
import android.content.Context;

public class PerformanceStats {
  private static ActivityManager s_ActivityManager = null;
  private static ActivityManager.MemoryInfo s_MemoryInfo = null;

  private static void getMemoryInfo() {
    if (s_ActivityManager == null) {
      s_ActivityManager = (ActivityManager) Main.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
      s_MemoryInfo = new ActivityManager.MemoryInfo();
    }
    s_ActivityManager.getMemoryInfo(s_MemoryInfo);
  }

  public static long getUsedMemory() {
    getMemoryInfo();
    // Used memory is total minus available, both in bytes.
    return s_MemoryInfo.totalMem - s_MemoryInfo.availMem;
  }

  public static long getAvailableMemory() {
    getMemoryInfo();
    return s_MemoryInfo.availMem;
  }

  public static double getUsedMemoryPct() {
    // Derived from the available fraction; for example, 1 GB free of 4 GB gives 0.25 available and
    // 0.75 used.
    return 1.0 - getAvailableMemoryPct();
  }

  public static double getAvailableMemoryPct() {
    getMemoryInfo();
    return (double) s_MemoryInfo.availMem / s_MemoryInfo.totalMem;
  }

  public static float getCpuUsage() {
    return 0.0f;
  }
}
