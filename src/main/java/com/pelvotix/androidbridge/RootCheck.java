/*
 * Reports a device as rooted when build tags contain test-keys or any listed su binary or
 * Superuser APK exists, stopping at the first hit.
 */
package com.pelvotix.androidbridge;

import android.os.Build;

import java.io.File;

public class RootCheck {
  private static final String[] SU_PATHS = {
      "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/xbin/su",
      "/data/local/bin/su", "/system/app/Superuser.apk"};

  public static boolean isDeviceRooted() {
    if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
      return true;
    }
    for (String path : SU_PATHS) {
      if (new File(path).exists()) {
        return true;
      }
    }
    return false;
  }
}
