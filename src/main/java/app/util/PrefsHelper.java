/*
 * Small null-aware string helpers: an emptiness test, null-to-empty conversion, and joining an
 * array through String.join.
 */
package app.util;

/**
 * String helpers for stored values.
 */
public abstract class PrefsHelper {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    public static String join(String[] parts, String separator) {
        return String.join(separator, parts);
    }
}
