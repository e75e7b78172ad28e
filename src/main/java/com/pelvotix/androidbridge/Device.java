/*
 * A lazily created singleton that answers device queries from build constants. Tablet size comes
 * from the current Unity activity and power saving from Main's power manager, so those two queries
 * need Main.initialize first.
 */
package com.pelvotix.androidbridge;

import android.content.res.Configuration;
import android.os.Build;

public class Device {
  private static Device s_Instance = null;

  public static Device getInstance() {
    if (s_Instance == null)
      s_Instance = new Device();
    return s_Instance;
  }

  public boolean isTablet() {
    // Large and xlarge screen layouts count as tablets; small and normal do not.
    int screenSize = Main.getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  public String getOSVersion() {
    String version = Build.VERSION.RELEASE;
    // A release without a dot, such as "10", becomes "10.0", so the result always holds at least
    // one dot.
    if (!version.contains(".")) {
      version += ".0";
    }
    return version;
  }

  public int getAPILevel() {
    return Build.VERSION.SDK_INT;
  }

  public String getABI() {
    String abi;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // The first entry is the device's most preferred ABI.
      abi = Build.SUPPORTED_ABIS[0];
    } else {
      abi = Build.CPU_ABI;
    }
    return abi;
  }

  public boolean isRooted() {
    return RootCheck.isDeviceRooted();
  }

  public boolean isPowerSavingModeEnabled() {
    return Main.getPowerManager().isPowerSaveMode();
  }
}
