package app.util;

import java.util.Collection;

/**
 * Turns ErrorReporter's rolling log into the single string sent as "exl".
 */
public abstract class LogExporter {

    public static String export(Collection<?> logs) {
        StringBuilder sb = new StringBuilder();
        for (Object line : logs) {
            // Lines are joined with '\n' and no trailing newline. An empty collection gives "".
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(line);
        }
        return sb.toString();
    }
}
