/*
 * Collects recent SDK log lines and turns handled exceptions into reports. It is a single lazily
 * created instance shared across the SDK. log() appends timestamped lines to a bounded concurrent
 * queue. reportException builds a text report through ThrowableFormatter plus those lines and
 * writes it to the info log. It then either logs it as an error, when debugging is on and the key
 * is not REPORTED_EXCEPTION, or sends it as an SdkEvent through the shared events sender. The
 * queue is cleared after every report, so each batch of lines goes out with one report only.
 */
package app.util;

import com.melravo.sdk.common.HandledExceptionKeys;
import com.melravo.sdk.mediation.EventsSender;
import com.melravo.sdk.mediation.EventsSenderHolder;
import com.melravo.sdk.mediation.Pam;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ErrorReporter {
    private static ErrorReporter instance;
    private ConcurrentLinkedQueue logs = new ConcurrentLinkedQueue();


    private ErrorReporter() {

    }

    /**
     * Produces "class::method#line message [thread]" followed by the full stack trace. The
     * location comes from findAppFrame, and any part that cannot be found stays "N/A" or -1.
     */
    public static class ThrowableFormatter {
        String format(String threadName, Throwable throwable) {
            if (throwable == null)
                return "No throwable";

            // Unwraps only one level: a throwable with a cause is described entirely by that
            // cause, including its message and trace.
            if (throwable.getCause() != null)
                throwable = throwable.getCause();

            String threadSuf;
            int lineNum = -1;
            String className = "N/A", methodName = "N/A", stackTrace = "";

            if (threadName == null)
                threadSuf = "";
            else {
                threadSuf = "[" + threadName + "]";
            }

            String message = throwable.getMessage();

            StackTraceElement[] stackTraceElements = throwable.getStackTrace();

            // A throwable with no stack frames keeps the "N/A" location and an empty trace text.
            if (stackTraceElements != null && stackTraceElements.length > 0) {
                StringWriter writer = new StringWriter();
                throwable.printStackTrace(new PrintWriter(writer));
                stackTrace = writer.toString();
                StackTraceElement ste = ErrorReporter.findAppFrame(throwable);

                if (ste != null) {
                    className = ste.getClassName();
                    methodName = ste.getMethodName();
                    lineNum = ste.getLineNumber();
                }
            }


            return String.format(Locale.ENGLISH, "%s::%s#%d %s %s\n%s", className, methodName, lineNum, message, threadSuf, stackTrace);
        }
    }

    /**
     * The thread name is taken from the caller's thread, so the report names the thread that
     * called reportException.
     */
    private String buildReport(Throwable err) {
        StringBuilder builder = new StringBuilder();

        ThrowableFormatter formatter = new ErrorReporter.ThrowableFormatter();

        builder.append(formatter.format(Thread.currentThread().getName(), err));

        if (!logs.isEmpty()) {
            builder.append("\nLogs:").
                    append(PrefsHelper.join((String[]) logs.toArray(new String[0]), "\n"));
        }


        return builder.toString();
    }

    public void log(String log) {
        if (log == null)
            log = "null";

        Logger.i("LOG: " + log);

        // Trims before adding, so the queue settles at 26 entries. At 26 one is polled and one is
        // added; at 25 or fewer the add simply grows it.
        if (logs.size() > 25) {
            logs.poll();
        }

        logs.add(DateFormat.getDateTimeInstance().format(new Date()) + " LOG: " + log);
    }

    /**
     * Prefers the first frame whose class lies under Pam's package. Otherwise it uses the top
     * frame. It returns null for an empty trace and a placeholder "unknown" frame if the lookup
     * itself throws, for example when the package is null.
     */
    private static StackTraceElement findAppFrame(Throwable exception) {
        try {
            StackTraceElement[] traceElements = exception.getStackTrace();

            if (traceElements == null || traceElements.length == 0)
                return null;

            String sdkPackageName = Pam.class.getPackage()
                    .getName();

            for (StackTraceElement traceElement : traceElements) {
                if (traceElement.getClassName()
                        .startsWith(sdkPackageName)) {
                    return traceElement;
                }
            }

            return traceElements[0];
        } catch (Throwable ignore) {
        }

        return new StackTraceElement("unknown", "unknown", "unknown", 0);
    }


    public void reportException(HandledExceptionKeys key, String message) {
        reportException(key, message, null);
    }

    public void reportException(HandledExceptionKeys key, String message, Throwable e) {

        // A null message falls back to the exception's message, then to an empty string, so the
        // report and the event never carry null text.
        if (message == null) {
            if (e != null && e.getMessage() != null)
                message = e.getMessage();
            else
                message = "";
        }

        String report = "EXCEPTION: " + message + ": " + buildReport(e);
        Logger.i(report);

        if (SdkFlags.debugEnabled && key != HandledExceptionKeys.REPORTED_EXCEPTION) {
            Logger.error(report);
        } else {
            // The event key is the enum name when a key is given, else the exception's class name,
            // else "unknown". The stack field is empty when no throwable was passed.
            EventsSenderHolder.getSender().send(new EventsSender.SdkEvent(
                    "E",
                    "exk",
                    key != null ? key.name() : (e != null ? e.getClass().getName() : "unknown"),
                    "ext",
                    Thread.currentThread().getName(),
                    "exmsg",
                    message,
                    "exst",
                    e != null ? Arrays.toString(e.getStackTrace()) : "",
                    "exv",
                    "",
                    "exl",
                    LogExporter.export(logs)
            ));
        }

        logs.clear();
    }

    public void reportException(HandledExceptionKeys key, Throwable e) {
        reportException(key, null, e);
    }


    public static ErrorReporter getInstance() {
        if (instance == null)
            instance = new ErrorReporter();

        return instance;
    }
}
