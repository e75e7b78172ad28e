/*
 * All public logging calls end in the private write method, which filters Verbose lines, prints to
 * LogCat when enabled and then passes each line to every client logger. The many public names are
 * aliases that differ only in level and in the prefix they add. Settings live in volatile static
 * fields that any thread may change between calls. Helpers such as trace, logLoad and the check
 * family prefix the caller's class, method and line, which caller finds by walking a fresh stack
 * trace past this class's own frames.
 */
package app.util;

import android.os.Looper;
import android.util.Log;

import com.melravo.sdk.mediation.ClientLogger;
import com.melravo.sdk.mediation.ClientLoggerLogLevel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's static logger: writes to LogCat under {@link #tag} while enabled, and hands every line
 * to the registered client loggers. Verbose lines are dropped unless verbose output is on.
 * Checks and asserts only log; checkArgument throws.
 */
public abstract class Logger {
    /**
     * Public and mutable; write reads it once per call, so LogCat and the client loggers see the
     * same tag even if it changes meanwhile.
     */
    public static String tag = "Pam";
    /**
     * Gates only LogCat output; client loggers still receive every non-filtered line while this is
     * false.
     */
    private static volatile boolean enabled;
    private static volatile boolean verbose;
    /**
     * Prefixed in brackets by logEvent; while unset, the prefix reads "[null]".
     */
    private static volatile String placement;
    /**
     * Copy-on-write, so addLogger may run on another thread while write iterates; a logger added
     * twice receives each line twice.
     */
    private static final List<ClientLogger> clientLoggers = new CopyOnWriteArrayList<>();

    public static void addLogger(ClientLogger logger) {
        clientLoggers.add(logger);
    }

    public static void setLoggingEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void setEnabled(boolean enabled) {
        setLoggingEnabled(enabled);
    }

    /**
     * Reports the LogCat switch only; debug lines still reach client loggers when this returns
     * false.
     */
    public static boolean isDebugEnabled() {
        return enabled;
    }

    public static void setVerbose(boolean verbose) {
        Logger.verbose = verbose;
    }

    /**
     * A null or empty tag is ignored, and the previous tag stays.
     */
    public static void setLogTag(String logTag) {
        if (logTag != null && !logTag.isEmpty()) {
            tag = logTag;
        }
    }

    public static void setPlacement(String placement) {
        Logger.placement = placement;
    }

    /**
     * Only logs the name at debug level; nothing is stored.
     */
    public static void setPackageName(String packageName) {
        debug("package: " + packageName);
    }

    /**
     * Verbose filtering comes first, then LogCat at the mapped priority, then the client loggers;
     * a level other than Verbose, Debug, Info or Warning prints at Log.ERROR.
     */
    private static void write(ClientLoggerLogLevel level, String message, Throwable t) {
        if (level == ClientLoggerLogLevel.Verbose && !verbose) {
            return;
        }
        String currentTag = tag;
        if (enabled) {
            int priority = level == ClientLoggerLogLevel.Verbose ? Log.VERBOSE
                    : level == ClientLoggerLogLevel.Debug ? Log.DEBUG
                    : level == ClientLoggerLogLevel.Info ? Log.INFO
                    : level == ClientLoggerLogLevel.Warning ? Log.WARN : Log.ERROR;
            // Log.println throws on a null message, so null is printed as text.
            Log.println(priority, currentTag, t == null ? String.valueOf(message) : message + "\n" + Log.getStackTraceString(t));
        }
        // Client loggers get the raw message, even null, with the throwable separate, not the
        // combined LogCat text.
        for (ClientLogger logger : clientLoggers) {
            logger.log(level, currentTag, message, t);
        }
    }

    // The first stack frame outside this class: "Class.method:line".
    private static String caller() {
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            if (!e.getClassName().equals(Logger.class.getName())) {
                return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
            }
        }
        return "";
    }

    private static String pairs(String name, String... keyValues) {
        StringBuilder sb = new StringBuilder(name);
        // Example: pairs("load", "a", "1", "b", "2") gives "load: a=1, b=2"; an odd trailing key
        // has no value and is dropped, since the loop needs i + 1 in range.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            sb.append(i == 0 ? ": " : ", ").append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        return sb.toString();
    }

    public static void verbose(String message) {
        write(ClientLoggerLogLevel.Verbose, message, null);
    }

    /**
     * Like the other caller-stamped helpers down to logReward, this logs at Verbose, so it is
     * silent unless setVerbose(true) was called.
     */
    public static void trace() {
        verbose(caller());
    }

    public static void trace(String message) {
        verbose(caller() + " " + message);
    }

    public static void logCall() {
        verbose(caller());
    }

    public static void logCurrentMethod() {
        verbose(caller());
    }

    public static void initialize() {
        verbose(caller());
    }

    public static void logLoad() {
        verbose(caller() + " load");
    }

    public static void logReward() {
        verbose(caller() + " reward");
    }

    public static void separator() {
        verbose("--------------------------------------------------------------------------------");
    }

    public static void debug(String message) {
        write(ClientLoggerLogLevel.Debug, message, null);
    }

    public static void d(String message) {
        debug(message);
    }

    public static void logDebug(String message) {
        debug(message);
    }

    public static void log(String method, String... keyValues) {
        write(ClientLoggerLogLevel.Debug, pairs(method, keyValues), null);
    }

    public static void info(String message) {
        write(ClientLoggerLogLevel.Info, message, null);
    }

    public static void i(String message) {
        info(message);
    }

    public static void logInfo(String message) {
        info(message);
    }

    /**
     * Example: with placement "main", logEvent("show", "net", "x") logs "[main] show: net=x" at
     * Info.
     */
    public static void logEvent(String event, String... keyValues) {
        info("[" + placement + "] " + pairs(event, keyValues));
    }

    public static void warn(String message) {
        warn(message, null);
    }

    public static void warn(String message, Throwable t) {
        write(ClientLoggerLogLevel.Warning, message, t);
    }

    public static void warning(String message) {
        warn(message);
    }

    public static void logWarning(String message) {
        warn(message);
    }

    public static void warnNotInitialized() {
        warn(caller() + " called before init");
    }

    public static void logLoadFailed(String reason) {
        warn(caller() + " load failed: " + reason);
    }

    public static void logEncodingError() {
        warn(caller() + " encoding error");
    }

    public static void error(String message) {
        error(message, null);
    }

    public static void error(String message, Throwable t) {
        write(ClientLoggerLogLevel.Error, message, t);
    }

    public static void logError(String message) {
        error(message);
    }

    public static void logError(String message, Throwable t) {
        error(message, t);
    }

    public static void logException(String message, Throwable t) {
        error(message, t);
    }

    public static void check(boolean condition) {
        check(condition, "check failed");
    }

    public static void check(boolean condition, String message) {
        if (!condition) {
            // Logs at Error with a new IllegalStateException for its stack trace, but never
            // throws; execution continues past a failed check.
            error(caller() + " " + message, new IllegalStateException(message));
        }
    }

    public static void assertTrue(boolean condition, String message) {
        check(condition, message);
    }

    public static void assertCondition(boolean condition) {
        check(condition, "assertion failed");
    }

    public static void assertFailed() {
        check(false, "assertion failed");
    }

    public static void assertMainThread() {
        // A thread without a Looper gets null from myLooper and so fails the check.
        check(Looper.myLooper() == Looper.getMainLooper(), "not on the main thread");
    }

    public static void checkArgument(boolean condition) {
        checkArgument(condition, "illegal argument");
    }

    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            // Unlike check, this throws, so the caller stops at a bad argument.
            throw new IllegalArgumentException(message);
        }
    }
}
