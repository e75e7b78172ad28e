/*
 * Drives AndroidBridge's static entry points against Robolectric shadows: root detection from
 * build tags, API level, memory figures, thermal status and its listener, and the logger callback.
 * _ex_Main_Initialize runs after the game activity exists. Each section sets a shadow value before
 * reading the bridge, so every expected number follows from that value.
 */
package com.pelvotix.androidbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.pelvotix.activities.PelvotixFirebaseBrazeUnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidBridgeTest {
    @Test
    public void answersDeviceMemoryThermalAndLogCalls() {
        Activity game = Robolectric.buildActivity(PelvotixFirebaseBrazeUnityPlayerActivity.class).setup().get();
        AndroidBridge._ex_Main_Initialize();

        ShadowBuild.setTags("release-keys");
        assertFalse(AndroidBridge._ex_Device_IsRooted());
        // Build tags of "test-keys" are the rooted case, and "release-keys" the unrooted one.
        ShadowBuild.setTags("test-keys");
        assertTrue(AndroidBridge._ex_Device_IsRooted());
        assertEquals(35, AndroidBridge._ex_Device_GetAPILevel());

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4000;
        memory.availMem = 1000;
        shadowOf(game.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // Used memory is totalMem minus availMem, 4000 - 1000 = 3000. The percentage call returns
        // the fraction 3000 / 4000 = 0.75, not 75.
        assertEquals(3000, AndroidBridge._ex_PerformanceStats_GetUsedMemory());
        assertEquals(0.75, AndroidBridge._ex_PerformanceStats_GetUsedMemoryPct(), 1e-9);

        List<Integer> thermal = new ArrayList<>();
        AndroidBridge._ex_Thermals_Initialize(thermal::add);
        shadowOf(game.getSystemService(PowerManager.class)).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE);
        // The thermal change reaches the bridge's listener through the main looper, so the looper
        // is idled before reading.
        shadowOf(Looper.getMainLooper()).idle();
        // The bridge reports the platform status plus one: THERMAL_STATUS_SEVERE is 3, so both the
        // getter and the listener list must show 4.
        assertEquals(PowerManager.THERMAL_STATUS_SEVERE + 1, AndroidBridge._ex_Thermals_GetThermalState());
        assertTrue(thermal.contains(PowerManager.THERMAL_STATUS_SEVERE + 1));
        AndroidBridge._ex_Thermals_Shutdown();

        // logcat cannot run on the test host, so the read-back failure comes back through the log callback
        List<String> logs = new ArrayList<>();
        AndroidBridge._ex_Logger_Initialize((type, tag, msg) -> logs.add(type + " " + tag));
        AndroidBridge._ex_Logger_GetLastConsoleMessages("Game", 5);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first entry's type and tag are compared; Log.ERROR is 6, which gives "6
        // AndroidBridge".
        assertEquals(Log.ERROR + " AndroidBridge", logs.get(0));
        // a report still queued when the host shuts the logger down is dropped
        AndroidBridge._ex_Logger_GetLastConsoleMessages("Game", 5);
        // Shutdown runs before the idle, while the second request's report is still waiting on the
        // looper.
        AndroidBridge._ex_Logger_Shutdown();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logs.size());
    }
}
