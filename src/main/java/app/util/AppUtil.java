/*
 * Static helpers for app package metadata, main-thread posting, CPU ABI detection and UUID
 * generation. Each lookup catches its own failures and returns a neutral default instead of
 * throwing.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.melravo.sdk.common.HandledExceptionKeys;

import java.util.Random;
import java.util.UUID;

public abstract class AppUtil {
    private static Boolean cachedBool = null;


    /**
     * Any failure yields an empty string, which getVersionCode and getVersionName then pass to the
     * package manager.
     */
    public static String getPackageName(Context context) {
        try {
            return context.getPackageName();
        } catch (Throwable ignore) {
        }

        return "";
    }

    /**
     * Returns 0 when the package info cannot be read, for example when the package name came back
     * empty.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(getPackageName(context), 0).versionCode;
        } catch (Throwable ignore) {
        }
        return 0;
    }

    /**
     * Wraps the task so a throwable is logged instead of escaping into the main looper.
     */
    public static void runOnUiThread(final Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                runnable.run();
            } catch (Throwable e) {
                Logger.error("Critical error was caught on UI thread runner!", e);
            }
        });
    }

    /**
     * Computed once when the class loads and shared by all callers.
     */
    public static final String abi = detectAbi();

    /**
     * Below API 21 it uses the single CPU_ABI. Newer devices report their preferred ABI first in
     * SUPPORTED_ABIS. Any exception gives "unknown".
     */
    private static String detectAbi() {

        try {
            if (Build.VERSION.SDK_INT < 21)
                return Build.CPU_ABI;

            return Build.SUPPORTED_ABIS[0];
        } catch (Exception ignore) {
        }

        return "unknown";
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(getPackageName(context), 0).versionName;
        } catch (Throwable ignore) {
        }

        return "";
    }


    /**
     * Delay is in milliseconds. Unlike runOnUiThread, the runnable is posted as is, without the
     * throwable catch.
     */
    public static void runOnUiThreadDelayed(long delay,final Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
    }


    /**
     * If UUID generation throws, the failure is reported and an "err"-prefixed random long is
     * returned, so callers still get a non-null id.
     */
    public static String generateUuid() {
        try {
            return UUID.randomUUID().toString();
        } catch (Throwable e) {
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, "error getting UUID", e);
            return "err" + new Random().nextLong();
        }
    }
}
