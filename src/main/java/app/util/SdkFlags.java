/*
 * Holds the process-wide debug switch read by ServerConfig and ErrorReporter, plus a fixed set of
 * key strings filled when the class loads.
 */
package app.util;

import java.util.HashSet;
import java.util.Set;

public abstract class SdkFlags {
    private static Set knownKeys = new HashSet();

    static {
        knownKeys.add("9PKE6N0S9SN3VJJOCC7N0W");
        knownKeys.add("5MXLAAK6K9ELIEBC3GHNYG");
        knownKeys.add("XUK+Q5NYKDKKTLVA7OSU+G");
        knownKeys.add("OMZMXW8A6QZ2GDC0X99Q+G");
        knownKeys.add("NIXKN9AHR1YH4CH3RGHOFG");
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Public and mutable, default false. When true, ErrorReporter logs most reports locally
     * instead of sending them.
     */
    public static boolean debugEnabled;
}
