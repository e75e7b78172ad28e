package app.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Device CPU count and total RAM, sent with the mediation instructions request.
 */
public abstract class MemoryInfo {

    public static Integer getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Total RAM in megabytes, or null when it cannot be read.
     */
    public static Integer getRamMb(Context context) {
        // Any failure, including a missing ActivityManager, gives null.
        try {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
            // totalMem is in bytes. For example, 3221225472 / 1048576 = 3072 MB.
            return (int) (info.totalMem / (1024 * 1024));
        } catch (Throwable ignore) {
        }
        return null;
    }
}
